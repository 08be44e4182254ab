/*
 * Exposes Spring's MessageSource through static methods: Spring calls setApplicationContext when
 * it creates this component, and both getString overloads fetch the MessageSource bean on every
 * call.
 */
package it.jalmenia.tessa.api.portal.util;

import java.util.Locale;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Provider of message source.
 */
@Component
public class ResourceBundleProvider implements ApplicationContextAware {

	/**
	 * Static and shared by all callers; it stays null until Spring has created this component.
	 */
	private static ApplicationContext applicationContext;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		ResourceBundleProvider.applicationContext = applicationContext;
	}

	public static String getString(String key) {
		// Any failure, including a null context, a missing bean or an unknown key, is caught and
		// returned as the Unresolved key text.
		try {
			MessageSource messageSource = applicationContext.getBean(MessageSource.class);
			return messageSource.getMessage(key, null, LocaleContextHolder.getLocale());
		} catch (Exception e) {
			return "Unresolved key: " + key;
		}
	}

	/**
	 * Uses the given locale instead of the current thread's one and fills message placeholders
	 * from arguments.
	 */
	public static String getString(String key, Locale locale, Object... arguments) {
		try {
			MessageSource messageSource = applicationContext.getBean(MessageSource.class);

			return messageSource.getMessage(key, arguments, locale);
		} catch (Exception e) {
			return "Unresolved key: " + key;
		}
	}

}
