/*
 * Serves a skin folder, rendering requests under "/$build/" and "/$cache/" by running programs
 * from that folder and keeping the replies in per-name caches, while "/$files/" and every other
 * path go to the parent skinner. The render collection that these programs are prepared from is
 * only set by scan(), which also re-reads the renderer language and file suffix from the skin
 * settings, so scan() has to succeed before any rendering. handleReplyMapOnce wraps an existing
 * reply in a template from the inherited template collection, passes it bindings, merges
 * attributes and hands the result to the generation mode.
 */
package ru.elteza.ae3impl.skinner.simple;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ru.elteza.ae3.Engine;
import ru.elteza.ae3.act.Context;
import ru.elteza.ae3.answer.AbstractReplyException;
import ru.elteza.ae3.answer.Reply;
import ru.elteza.ae3.answer.ReplyAnswer;
import ru.elteza.ae3.base.Base;
import ru.elteza.ae3.base.BaseMap;
import ru.elteza.ae3.base.BaseMessage;
import ru.elteza.ae3.base.BaseNativeObject;
import ru.elteza.ae3.base.BaseObject;
import ru.elteza.ae3.binary.TransferBuffer;
import ru.elteza.ae3.binary.TransferCopier;
import ru.elteza.ae3.eval.Evaluate;
import ru.elteza.ae3.eval.LanguageImpl;
import ru.elteza.ae3.eval.collection.RenderCollection;
import ru.elteza.ae3.eval.collection.RenderCollectionVfs;
import ru.elteza.ae3.exec.Exec;
import ru.elteza.ae3.exec.ExecArgumentsEmpty;
import ru.elteza.ae3.exec.ExecProcess;
import ru.elteza.ae3.exec.ExecThrown;
import ru.elteza.ae3.exec.ProgramPart;
import ru.elteza.ae3.exec.ResultHandler;
import ru.elteza.ae3.help.Format;
import ru.elteza.ae3.report.Report;
import ru.elteza.ae3.serve.ServeRequest;
import ru.elteza.ae3.skinner.SkinnerVfsAbstract;
import ru.elteza.ae3.vfs.Entry;

/**
 * Simple html skin implementation.
 */
public abstract class SkinnerSimpleHtmlVfsAbstract extends SkinnerVfsAbstract {
	
	public static final String	DEFAULT_DEFAULT_DEFAULT_CONTENT_TYPE	= "text/html";
					
	public static final String	DEFAULT_DEFAULT_DEFAULT_DOCUMENT		= "default.html";
	
	public static final String	DEFAULT_DEFAULT_INDEX_DOCUMENT			= "index.html";
	
	protected static final String	NAME_INDEX	= "index";
	
	/**
	 * Owner label for replies and reports produced by the resource-rendering path; template
	 * rendering uses the simple class name instead.
	 */
	private static final String OWNER = "SKIN/SIMPLE/HTML/VFS/ABSTRACT";
	
						
	/**
	 * Program collection over the skin folder, built with the current charset, renderer and
	 * suffix; null until the first successful scan().
	 */
	private RenderCollection		base;
	
	/**
	 * Keyed by resource name without its leading slash, holding the file's modification time and
	 * the rendered reply; a null reply is stored too, so a name with no program is not prepared
	 * again until its file time changes.
	 */
	private final Map<String, EntryBuilt>	cacheBuilt	= new ConcurrentHashMap<>();
												
	/**
	 * Same keying as cacheBuilt, but each entry also carries an expiry time that is checked on
	 * every read.
	 */
	private final Map<String, EntryCached>	cacheCached	= new ConcurrentHashMap<>();
												
	/**
	 * Applied last to template responses and to final replies passed to
	 * handleServiceFinalReplyException.
	 */
	protected GenerationMode	generate			= GenerationMode.DEFAULT;
								
	/**
	 * Compared by identity in scan(), so the renderer settings are re-read only when
	 * getSkinSettings() returns a different object.
	 */
	private BaseMap				previousSettings	= null;
									
	protected LanguageImpl		renderer;
					
	/**
	 * Appended to a resource name when looking up its file for a modification time, and passed to
	 * the render collection.
	 */
	protected String			rendererExt;
				
	/**
	 * Prepended to every template name tried, including the fallbacks.
	 */
	protected String			templatesPrefix		= "";
	
	/**
	 * This constructor does not set renderer or rendererExt; they stay null until scan() assigns
	 * them from the settings.
	 */
	public SkinnerSimpleHtmlVfsAbstract(final String name, final String defaultDefaultDocument, final Entry folder) {
		super(name, defaultDefaultDocument, DEFAULT_DEFAULT_DEFAULT_CONTENT_TYPE, folder);
	}
	
	/**
	 * Starts with index.html, the ACM.TPL language and no suffix; scan() may replace the language
	 * and suffix.
	 */
	protected SkinnerSimpleHtmlVfsAbstract(final String name, final Entry folder) {
		super(name, DEFAULT_DEFAULT_INDEX_DOCUMENT, DEFAULT_DEFAULT_DEFAULT_CONTENT_TYPE, folder);
		this.renderer = Evaluate.getLanguageImpl("ACM.TPL");
		this.rendererExt = "";
	}
	
	/**
	 * Returns null when there is no program or it yields UNDEFINED, so callers fall back to the
	 * parent skinner. BaseObject.NULL gives an empty reply, binary results become a reply named
	 * after the last path segment with an 8-hour lifetime, and other values become text/plain for
	 * 1 hour. For example, "$build/css/site.css" gives the content name "site.css".
	 */
	private final ReplyAnswer getRenderedAsAnswer(final String name, final ServeRequest request, final long modified, final ExecProcess process) {
		
		try {
			final ProgramPart prepared = this.base.prepare(name);
			if (prepared == null) {
				return null;
			}
			final BaseObject result = prepared.callNE0(process, this);
			assert result != null : "NULL java value";
			if (result == BaseObject.UNDEFINED) {
				return null;
			}
			if (result == BaseObject.NULL) {
				return Reply.empty(OWNER, request);
			}
			if (result instanceof TransferBuffer) {
				return Reply.binary(OWNER, request, (TransferBuffer) result, name.substring(name.lastIndexOf('/') + 1)).setTimeToLiveHours(8).setLastModified(modified).setFinal();
			}
			if (result instanceof TransferCopier) {
				return Reply.binary(OWNER, request, (TransferCopier) result, name.substring(name.lastIndexOf('/') + 1)).setTimeToLiveHours(8).setLastModified(modified).setFinal();
			}
			// A returned reply is cloned for this request; only code 200 gets the name, lifetime
			// and modification time, and other codes pass through unchanged.
			if (result instanceof ReplyAnswer) {
				final ReplyAnswer reply = ((ReplyAnswer) result).nextClone(request);
				return reply.getCode() == 200
						? reply.setContentName(name.substring(name.lastIndexOf('/') + 1)).setTimeToLiveHours(8).setLastModified(modified).setFinal()
						: reply;
			}
			return Reply.string(OWNER, request, String.valueOf(result)).setContentType("text/plain").setTimeToLiveHours(1).setFinal();
		} catch (final AbstractReplyException e) {
			final ReplyAnswer reply = e.getReply().nextClone(request);
			return reply.getCode() == 200
					? reply.setContentName(name.substring(name.lastIndexOf('/') + 1)).setTimeToLiveHours(8).setLastModified(modified).setFinal()
					: reply;
		} catch (final RuntimeException e) {
			throw e;
		} catch (final Error e) {
			throw e;
		} catch (final Throwable e) {
			// Checked throwables are wrapped so that callers see only unchecked exceptions.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Yields -1 for a missing file; callers treat any value at or below zero as no resource.
	 */
	private long lastModified(final String name) {
		final Entry file = this.folder.relative(name + this.rendererExt, null);
		return file == null || !file.isExist()
				? -1
				: file.getLastModified();
	}
	
	/**
	 * Returns the reply untouched when it or content is null, when there are no templates, when an
	 * explicitly named template is missing, when no fallback template exists, or when the template
	 * returns content itself.
	 */
	public final ReplyAnswer handleReplyMapOnce(final ReplyAnswer reply, final BaseObject content) {
		
		if (reply == null || content == null) {
			return reply;
		}
		
		if (this.templates == null) {
			return reply;
		}
		final int code = reply.getCode();
		final long time = Engine.fastTime();
		ReplyAnswer response;
		BaseObject attributes = reply.getAttributes();
		final String template = Base.getString(content, "template", "").trim();
		String templateUsed = null;
		try {
			// A code of 0 is treated as 200 when choosing the template name.
			final String codeTemplate = Integer.toString(code != 0
					? code
					: 200);
			templateUsed = this.templatesPrefix + (template.length() == 0
					? codeTemplate
					: template);
			ProgramPart renderer = this.templates.prepare(templateUsed);
			/**
			 * template explicitly specified?
			 */
			if (renderer == null) {
				/**
				 * cool, prepared template doesn't exist
				 */
				if (template.length() != 0) {
					/**
					 * no-no, don't use default..
					 */
					return reply;
				}
				/**
				 * ok, try defaults...
				 */
				if (template != codeTemplate && !template.equals(codeTemplate)) {
					templateUsed = this.templatesPrefix + codeTemplate;
					renderer = this.templates.prepare(templateUsed);
				}
				if (renderer == null) {
					if (!"default".equals(template)) {
						templateUsed = this.templatesPrefix + "default";
						renderer = this.templates.prepare(templateUsed);
					}
					if (renderer == null) {
						if (code != 200) {
							templateUsed = this.templatesPrefix + "200";
							renderer = this.templates.prepare(templateUsed);
						}
						if (renderer == null) {
							return reply;
						}
					}
				}
			}
			// When the attributes lack a true Content-Type, a new object is created from them and
			// given the skin's default content type.
			if (attributes == null || !Base.getBoolean(attributes, "Content-Type", false)) {
				attributes = BaseObject.createObject(attributes);
				attributes.baseDefine("Content-Type", this.defaultContentType);
			}
			// Frame setup order: enter a call frame for the template, derive its scope from the
			// server root context, then bind context, content and attributes, apply the reply
			// flags, and run the template inline.
			final ExecProcess ctx = Exec.currentProcess();
			ctx.contextExecFDEBUG(this.getClass().getSimpleName());
			ctx.vmFrameEntryExCall(true, this, renderer, ExecArgumentsEmpty.INSTANCE, ResultHandler.FA_BNN_NXT);
			ctx.vmScopeDeriveContext(Context.getServer(ctx).getRootContext().ri10GV);
			ctx.contextCreateMutableBinding("context", new BaseNativeObject().putAppend("query", reply.getQuery()).putAppend("layout", content), false);
			ctx.contextCreateMutableBinding("content", content, false);
			ctx.contextCreateMutableBinding("attributes", attributes, false);
			Context.useFlags(ctx, reply.getFlags());
			final BaseObject result = renderer.execCallPreparedInilne(ctx);
			// Getting content back by identity means the template declined, so the original reply
			// is kept.
			if (result == content) {
				return reply;
			}
			if (result == null || result == BaseObject.UNDEFINED) {
				response = Reply.empty(this.getClass().getSimpleName(), reply.getQuery()).setContentType("text/html").setEncoding(StandardCharsets.UTF_8).setFlags(reply.getFlags()).setFinal();
			} else if (result instanceof ReplyAnswer) {
				response = (ReplyAnswer) result;
				// A reply with a positive code other than 200 is returned final as is, skipping
				// the attribute merge and the generation mode.
				if (response.getCode() != 200 && response.getCode() > 0) {
					return response.setFinal();
				}
			} else if (result instanceof CharSequence || result.baseIsPrimitive()) {
				response = Reply.string(this.getClass().getSimpleName(), reply.getQuery(), result.toString()).setEncoding(
						StandardCharsets.UTF_8).setFlags(reply.getFlags()).setFinal();
			} else {
				response = Reply.object(this.getClass().getSimpleName(), reply.getQuery(), result).setFlags(reply.getFlags());
			}
		} catch (final AbstractReplyException e) {
			// A reply thrown by the template becomes the response and still goes through the
			// attribute merge below.
			response = e.getReply();
		} catch (final ExecThrown e) {
			// A script-level throw becomes a 500 text reply marked X-Error-Reported, so a later
			// 500 rendering of it does not report it again.
			final String text = "Skinner error (skin: " + this.name + ")!\r\nSource: " + e.getThrownSource() + ", Detail: " + e.getThrownDetail() + ", Value: "
					+ Format.Describe.toEcmaSource(e.getThrownValue(), "");
			response = Reply.string(this.getClass().getSimpleName(), reply.getQuery(), text).setCode(500).setAttribute(
					"X-Error-Reported",
					BaseObject.TRUE);
		} catch (final Throwable e) {
			final String text = Format.Throwable.toText("Skinner error (skin: " + this.name + ")!", e);
			final ReplyAnswer errorResponse = Reply.string(this.getClass().getSimpleName(), reply.getQuery(), text).setCode(
					500).setAttribute("X-Error-Reported", BaseObject.TRUE);
			final String error = "Skinner: Exception while rendering error response content, " + "template=" + template + " (using: " + templateUsed + ", skin: " + this.name
					+ "), " + "query=" + reply.getQuery();
			// When rendering a 500 page itself fails, the error is reported only if the reply was
			// not already marked, and plain text with no caching is returned.
			if (code == 500) {
				if (!Base.getBoolean(reply.getAttributes(), "X-Error-Reported", false)) {
					Report.exception(this.getClass().getSimpleName(), error, e);
				}
				return errorResponse.setContentType("text/plain").setNoCaching().setFinal();
			}
			Report.exception(this.getClass().getSimpleName(), error, e);
			return errorResponse;
		} finally {
			// This runs in finally, so renders over 20 seconds are logged even on early returns
			// and failures.
			final long took = Engine.fastTime() - time;
			if (took > 20000) {
				final BaseMessage query = reply.getQuery();
				Report.warning(this.getClass().getSimpleName(),
						"Skinner: content rendering was long enough",
						"template=" + template + " (using:" + templateUsed + "), query=" + reply.getQuery() + ", " + Format.Compact.toPeriod(took)
								+ " took to render content skin, query=" + query.toString());
			}
		}
		if (response == null || response == reply) {
			return response;
		}
		// The original attributes form the base, the response's own attributes override them, and
		// Content-Type falls back to the skin default when the response has none.
		if (attributes != null && Base.hasKeys(attributes)) {
			final BaseObject attributesNew = response.getAttributes();
			if (attributesNew == null || !Base.hasKeys(attributesNew)) {
				response.setAttributes(attributes);
			} else {
				final BaseMap attributesToSet = new BaseNativeObject(attributes);
				attributesToSet.baseDefineImportAllEnumerable(attributesNew);
				response.useAttributes(attributesToSet);
			}
			if (attributesNew == null || !Base.getBoolean(attributesNew, "Content-Type", false)) {
				response.setAttribute("Content-Type", this.defaultContentType);
			}
		}
		return this.generate.setupResponse(time, response);
	}
	
	@Override
	public boolean scan() {
		if (!super.scan()) {
			return false;
		}
		final BaseMap settings = this.getSkinSettings();
		if (this.previousSettings != settings) {
			this.previousSettings = settings;
			final BaseObject renderer = settings.baseGet("renderer", BaseObject.UNDEFINED);
			final String rendererName;
			final String rendererExt;
			if (renderer.baseIsPrimitiveString()) {
				rendererName = renderer.toString();
				rendererExt = "";
			} else {
				rendererName = Base.getString(renderer, "type", "ACM.TPL").trim();
				rendererExt = Base.getString(renderer, "suffix", "").trim();
			}
			final LanguageImpl language = Evaluate.getLanguageImpl(rendererName);
			// The suffix is compared by reference, so an equal string read again still counts as a
			// change.
			if (language != this.renderer || rendererExt != this.rendererExt) {
				// For an unknown language name only a warning is logged, and the previous renderer
				// and suffix are kept.
				if (language == null) {
					Report.warning(OWNER,
							"Unknown language name in renderer attribute of settings.xml: " + "skin=" + this.name + ", title=" + this.getTitle() + ", renderer="
									+ rendererName);
				} else {
					this.renderer = language;
					this.rendererExt = rendererExt;
				}
			}
		}
		// The collection is rebuilt on every successful scan, even when the settings object is
		// unchanged.
		this.base = new RenderCollectionVfs(this.charset, this.folder, this.renderer, this.rendererExt);
		return true;
	}
	
	@Override
	public final String toString() {
		return this.getClass().getSimpleName() + "( id=" + this.name + " )";
	}
	
	/**
	 * Gives a final reply the generation-mode setup, using the current time as the start.
	 */
	protected ReplyAnswer handleServiceFinalReplyException(final ReplyAnswer reply) {
		return this.generate.setupResponse(Engine.fastTime(), reply);
	}
	
	/**
	 * Checks the cache without locking first, then re-checks under the map lock, so a name is
	 * rendered once per file change; while holding the lock, renders of all other names wait too.
	 */
	protected final ReplyAnswer renderBuilt(final ServeRequest request) {
		
		// Only the leading slash is removed, so "/$build/a.css" resolves as "$build/a.css" inside
		// the skin folder.
		final String name = request.getResourceIdentifier().substring(1);
		final long modified = this.lastModified(name);
		if (modified <= 0) {
			return null;
		}
		{
			final EntryBuilt cached = this.cacheBuilt.get(name);
			if (cached != null && cached.modified == modified) {
				assert Report.devel(OWNER, "build, got from cache (unmodified): path=" + name + ", url=" + request.getUrl());
				return cached.reply == null
						? null
						: cached.reply.nextClone(request);
			}
		}
		synchronized (this.cacheBuilt) {
			final EntryBuilt cached = this.cacheBuilt.get(name);
			if (cached != null && cached.modified == modified) {
				assert Report.devel(OWNER, "build, got from cache on second attempt (unmodified): path=" + name + ", url=" + request.getUrl());
				return cached.reply == null
						? null
						: cached.reply.nextClone(request);
			}
			final ReplyAnswer reply = this.getRenderedAsAnswer(name, request, modified, Exec.currentProcess());
			this.cacheBuilt.put(name, new EntryBuilt(modified, reply));
			// Each caller gets a clone made for its own request, never the cached reply itself.
			return reply == null
					? null
					: reply.nextClone(request);
		}
	}
	
	/**
	 * Works like renderBuilt, but an entry is also re-rendered once its expiry time has passed.
	 */
	protected final ReplyAnswer renderCached(final ServeRequest request) {
		
		final String name = request.getResourceIdentifier().substring(1);
		final long modified = this.lastModified(name);
		if (modified <= 0) {
			return null;
		}
		{
			// Same two-step lookup as the build cache, kept in its own map. An entry stays valid
			// only while the stored modification time equals the file's current one and its
			// expiry time is still ahead.
			final EntryCached cached = this.cacheCached.get(name);
			if (cached != null && cached.modified == modified && cached.expire > Engine.fastTime()) {
				assert Report.devel(OWNER, "cache, got from cache (unmodified): path=" + name + ", url=" + request.getUrl());
				return cached.reply == null
						? null
						: cached.reply.nextClone(request);
			}
		}
		synchronized (this.cacheCached) {
			final EntryCached cached = this.cacheCached.get(name);
			if (cached != null && cached.modified == modified && cached.expire > Engine.fastTime()) {
				assert Report.devel(OWNER, "cache, got from cache on second attempt (unmodified): path=" + name + ", url=" + request.getUrl());
				return cached.reply == null
						? null
						: cached.reply.nextClone(request);
			}
			final ReplyAnswer reply = this.getRenderedAsAnswer(name, request, modified, Exec.currentProcess());
			// The new entry replaces any stale or expired one for this name.
			this.cacheCached.put(name, new EntryCached(modified, reply));
			return reply == null
					? null
					: reply.nextClone(request);
		}
	}
	
	@Override
	protected ReplyAnswer renderQueryImpl(final ServeRequest query) {
		
		final String identifier = query.getResourceIdentifier();
		if (identifier.length() > 8 && identifier.charAt(1) == '$') {
			if (identifier.startsWith("/$files/")) {
				return super.renderQueryImpl(query);
			}
			if (identifier.startsWith("/$build/")) {
				final ReplyAnswer reply = this.renderBuilt(query);
				return reply == null
						? super.renderQueryImpl(query)
						: reply;
			}
			if (identifier.startsWith("/$cache/")) {
				final ReplyAnswer reply = this.renderCached(query);
				return reply == null
						? super.renderQueryImpl(query)
						: reply;
			}
		}
		return super.renderQueryImpl(query);
	}
	
}
