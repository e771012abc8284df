/*
 * Adds a template collection to the simple HTML skin, built from the "skin" subfolder with a
 * public tree reference. scan() rebuilds it when the settings map object changes, or when it is
 * still null. Both constructors run scan() and then read the settings once.
 */
package ru.elteza.ae3impl.skinner.simple;

import ru.elteza.ae3.base.BaseMap;
import ru.elteza.ae3.eval.collection.RenderCollectionVfs;
import ru.elteza.ae3.report.Report;
import ru.elteza.ae3.vfs.Entry;
import ru.elteza.ae3.vfs.TreeLinkType;

public class SkinnerNormalHtmlVfsAbstract extends SkinnerSimpleHtmlVfsAbstract {
	
	private static final String OWNER = "SKIN/NORMAL";

	/**
	 * Separate from the same-named private field in subclasses, so each class tracks settings
	 * changes on its own.
	 */
	private BaseMap previousSettings = null;

	/**
	 * @param skinName
	 *            skin name
	 * @param skinRoot
	 *            skin root folder
	 */
	public SkinnerNormalHtmlVfsAbstract(final String skinName, final Entry skinRoot) {
		
		super( skinName, skinRoot );
		
		// Runs after the superclass constructor, so folder, charset and renderer are expected to
		// be set up by then.
		this.scan();
		// The settings map is discarded here.
		this.getSkinSettings();
	}

	/**
	 * @param skinName
	 *            skin name
	 * @param defaultDocument
	 *            default document name
	 * @param skinRoot
	 *            skin root folder
	 */
	public SkinnerNormalHtmlVfsAbstract(final String skinName, final String defaultDocument, final Entry skinRoot) {
		
		super( skinName, defaultDocument, skinRoot );
		
		this.scan();
		this.getSkinSettings();
	}

	@Override
	public boolean scan() {
		
		if (!super.scan()) {
			return false;
		}
		
		assert this.renderer != null : "Renderer is NULL, check 'renderer' element in 'skin.settings.xml' file, skinName is " + this.name;
		
		final BaseMap settings = this.getSkinSettings();
		
		try {
			// Identity comparison: an equal but newly loaded settings map still triggers a
			// rebuild.
			if (this.previousSettings != settings) {
				this.previousSettings = settings;
				
				this.templates = new RenderCollectionVfs( this.charset, this.folder.relative( "skin", TreeLinkType.PUBLIC_TREE_REFERENCE ),
						this.renderer, this.rendererExt );
			}
			
			// Retries creation if an earlier attempt threw before templates was assigned.
			if (this.templates == null) {
				this.templates = new RenderCollectionVfs( this.charset, this.folder.relative( "skin", TreeLinkType.PUBLIC_TREE_REFERENCE ),
						this.renderer, this.rendererExt );
			}
			
		} catch (final Throwable t) {
			Report.exception( SkinnerNormalHtmlVfsAbstract.OWNER, "[" + this.name + "] error while scanning for settings changes", t );
		}
		// A failed rebuild is logged and still reports success, so subclass scans go on with their
		// own settings handling.
		return true;
	}
}
