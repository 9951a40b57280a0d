/*
 * Builds SanModelException instances, or subclasses of it, whose message text comes from a
 * resource bundle. Every create overload leads to the generic three-argument one, which finds a
 * (MsgInfo, String, Throwable) constructor by reflection and passes it the MsgInfo, the formatted
 * text and the cause. The lookup itself never throws: a missing bundle or key falls back to the
 * tag's name.
 */
package com.dalritra.devicemgt.text;

import com.dalritra.devicemgt.exceptions.EnumeratedMsgTag;
import com.dalritra.devicemgt.exceptions.MsgInfo;
import com.dalritra.devicemgt.exceptions.SanModelException;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Makes SanModelExceptions whose message is the tag's text from the SanModelMessages bundle, with
 * the MsgInfo arguments filled in.
 */
public class SanModelExceptionFactory {

	private static final String BUNDLE = "com.dalritra.devicemgt.text.SanModelMessages";

	public static SanModelException create(EnumeratedMsgTag tag) {
		return create(new MsgInfo(tag));
	}

	public static SanModelException create(EnumeratedMsgTag tag, Throwable cause) {
		return create(new MsgInfo(tag), cause);
	}

	public static SanModelException create(MsgInfo msgInfo) {
		return create(SanModelException.class, msgInfo, null);
	}

	public static SanModelException create(MsgInfo msgInfo, Throwable cause) {
		return create(SanModelException.class, msgInfo, cause);
	}

	public static <T extends SanModelException> T create(Class<T> type, MsgInfo msgInfo) {
		return create(type, msgInfo, null);
	}

	/**
	 * A null type makes a plain SanModelException.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends SanModelException> T create(Class<T> type, MsgInfo msgInfo, Throwable cause) {
		// Falling back to the base class lets callers pass no type; the cast to T is then
		// unchecked.
		Class<? extends SanModelException> klass = type == null ? SanModelException.class : type;
		try {
			// getConstructor finds only public constructors, so a subclass must declare a public
			// one with exactly these three parameters.
			return (T) klass.getConstructor(MsgInfo.class, String.class, Throwable.class)
					.newInstance(msgInfo, getMessage(msgInfo), cause);
		} catch (ReflectiveOperationException e) {
			// A missing constructor, or one that throws while building, surfaces as an unchecked
			// IllegalStateException instead of a SanModelException.
			throw new IllegalStateException("cannot create " + klass.getName(), e);
		}
	}

	/**
	 * The translated message of msgInfo; a tag without a message gives its name, no tag gives the
	 * return code.
	 */
	private static String getMessage(MsgInfo msgInfo) {
		EnumeratedMsgTag tag = msgInfo.getTag();
		if (tag == null) {
			return "return code " + msgInfo.getCode();
		}
		try {
			// The tag's enum name is the bundle key, and MessageFormat fills {0}, {1} and so on
			// from the MsgInfo arguments in order.
			String pattern = ResourceBundle.getBundle(BUNDLE).getString(tag.name());
			return MessageFormat.format(pattern, msgInfo.getArgs());
		} catch (MissingResourceException e) {
			return tag.name();
		}
	}
}
