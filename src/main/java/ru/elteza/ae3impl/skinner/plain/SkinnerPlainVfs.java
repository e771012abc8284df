/*
 * A plain HTML skin whose title, generation mode and render service come from the skin settings.
 * scan() rebuilds these only when getSkinSettings() returns a different map object. The
 * personalization fieldset is read from "skin.personalization.xml" in the skin folder and decoded
 * with the skin charset.
 */
package ru.elteza.ae3impl.skinner.plain;

import java.util.Collections;

import ru.elteza.ae1.control.MultivariantString;
import ru.elteza.ae3.base.Base;
import ru.elteza.ae3.base.BaseMap;
import ru.elteza.ae3.binary.TransferCopier;
import ru.elteza.ae3.control.fieldset.ControlFieldset;
import ru.elteza.ae3.eval.collection.RenderCollectionVfs;
import ru.elteza.ae3.report.Report;
import ru.elteza.ae3.vfs.Entry;
import ru.elteza.ae3impl.skinner.simple.GenerationMode;
import ru.elteza.ae3impl.skinner.simple.SkinnerNormalHtmlVfsAbstract;

public class SkinnerPlainVfs extends SkinnerNormalHtmlVfsAbstract {
	
	private static final String OWNER = "SKIN/PLAIN";

	/**
	 * Compared by identity in scan(); null forces the next scan to rebuild title, generate and
	 * service.
	 */
	private BaseMap previousSettings = null;

	/**
	 * @param skinName
	 *            skin name
	 * @param skinRoot
	 *            skin root folder
	 */
	public SkinnerPlainVfs(final String skinName, final Entry skinRoot) {
		
		super( skinName, "index.htm", skinRoot );

		// The superclass constructor already invoked this overridden scan(), but field
		// initializers run only after it returns, so previousSettings is null again here and this
		// call recomputes the derived state.
		this.scan();

		final BaseMap settings = this.getSkinSettings();
		// Overrides the "Design:" title set by scan() with a "Control:" default, unless the
		// settings supply their own title.
		this.title = settings.baseGet( "title", MultivariantString.getString(
				"Control: " + this.name,
				Collections.singletonMap( "ru", "Управление: " + this.name ) )
		);
		this.templatesPrefix = "";
	}
	
	/**
	 * Returns null when the entry is missing, does not exist or is not binary; otherwise decodes
	 * its bytes with the skin charset.
	 */
	private String getEntryAsString(final String key) {
		
		final Entry file = this.folder.relative( key, null );
		return file == null || !file.isExist() || !file.isBinary()
				? null
				: ((TransferCopier) file.toBinary().getBinaryContent().baseValue()).toString( this.charset );
	}

	/**
	 * @return the personalizationDefinition
	 */
	final ControlFieldset<?> getPersonalizationDefinition() {
		
		// Any failure, including bad XML, is reported and yields null, the same result as an
		// absent definition file.
		try {
			final String definition = this.getEntryAsString( "skin.personalization.xml" );
			if (definition == null) {
				return null;
			}
			return ControlFieldset.materializeFieldset( definition );
		} catch (final Throwable e) {
			Report.exception( SkinnerPlainVfs.OWNER, "[" + this.name + "] error while reading personalization definition", e );
			return null;
		}
	}
	
	@Override
	public final boolean scan() {
		
		if (!super.scan()) {
			return false;
		}
		
		// Active only with assertions enabled; otherwise a null renderer reaches
		// RenderCollectionVfs unchecked.
		assert this.renderer != null : "Renderer is NULL, check 'renderer' element in 'skin.settings.xml' file, skinName is " + this.name;
		
		final BaseMap settings = this.getSkinSettings();
		
		try {
			if (this.previousSettings != settings) {
				this.previousSettings = settings;
				
				// An empty or null name selects the "Default: site design" title, any other name
				// gives "Design: <name>".
				this.title = settings.baseGet(
						"title",
						this.name == null || this.name.length() == 0 ? MultivariantString.getString(
								"Default: site design",
								Collections.singletonMap( "ru", "Системный: дизайн сайта" ) ) : MultivariantString.getString(
										"Design: " + this.name,
										Collections.singletonMap( "ru", "Дизайн: " + this.name ) )
				);

				// A missing or unrecognised "generate" value falls back to DYNAMIC, e.g. "cached"
				// gives DYNAMIC.
				this.generate = GenerationMode.parse( Base.getString( settings, "generate", "dynamic" ), GenerationMode.DYNAMIC );
				this.service = new RenderCollectionVfs( this.charset, this.folder, this.renderer, this.rendererExt );
			}
			
			// Covers the case where settings are unchanged but an earlier rebuild threw before
			// service was assigned.
			if (this.service == null) {
				this.service = new RenderCollectionVfs( this.charset, this.folder, this.renderer, this.rendererExt );
			}
			
		} catch (final Throwable t) {
			Report.exception( SkinnerPlainVfs.OWNER, "[" + this.name + "] error while scanning for settings changes", t );
		}
		// Errors during rebuilding are only logged, so the skin stays usable with its previous
		// state.
		return true;
	}
}
