/*
 * Marks a class, method or field as a refresh handler. Because it is meta-annotated with
 * Component, an annotated class also becomes a Spring bean, which ApplicationRefreshedHandler
 * finds through getBeansWithAnnotation.
 */
package com.melneren.easysocket.refresh.annotations;

import com.melneren.easysocket.annotations.Desc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.core.annotation.AliasFor;
import org.springframework.stereotype.Component;

@Documented
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Component
@Desc("系统刷新事件Bean")
@Inherited
public @interface ApplicationRefreshedBean {
	// Through AliasFor, this value is used as the Component bean name.
	@AliasFor(annotation = Component.class, attribute = "value")
	String value() default "";

	String[] todo();
}
