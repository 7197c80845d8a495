/*
 * Holds the application context in a static field and offers static lookups on it: beans by name,
 * beans or bean names by annotation, and event publishing. setApplicationContext must be called
 * before any lookup or push, because those calls dereference the field;
 * ApplicationRefreshedHandler calls it on every refresh.
 */
package com.melneren.easysocket.utils;

import java.lang.annotation.Annotation;
import java.util.Set;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;

/**
 * 用于Spring关联的扩展
 */
public class SpringUtils {
	protected static ApplicationContext applicationContext;

	public static ApplicationContext setApplicationContext(ApplicationContext ac) {
		applicationContext = ac;
		return applicationContext;
	}

	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	public static void push(ApplicationEvent event) {
		applicationContext.publishEvent(event);
	}

	public static <T> T getBean(String beanName) {
		return (T) applicationContext.getBean(beanName);
	}

	public static Set<String> getBeanNamesByAnnotation(Class<? extends Annotation> annotation) {
		if (annotation == null)
			annotation = Annotation.class;
		return applicationContext.getBeansWithAnnotation(annotation).keySet();
	}

	public static MapWrapper getBeansByAnnotation(Class<? extends Annotation> annotation) {
		if (annotation == null)
			annotation = Annotation.class;
		// The result keeps Spring's keys and values: bean names mapped to bean instances.
		return MapWrapper.create(applicationContext.getBeansWithAnnotation(annotation));
	}
	
	public static MapWrapper getBeanswithAnnotation(Class<? extends Annotation> annotation) {
		return getBeansByAnnotation(annotation);
	}

	public static String getClassNameByBeanName(String beanName) {
		// Returns the lowercased simple class name, so a bean of class ThreadManager gives
		// "threadmanager".
		return applicationContext.getBean(beanName).getClass().getSimpleName().toLowerCase();
	}
}
