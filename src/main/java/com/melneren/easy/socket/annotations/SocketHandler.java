package com.melneren.easy.socket.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.stereotype.Component;

/**
 * Runtime retention keeps these values readable by reflection; the Component meta-annotation makes
 * every annotated class a Spring bean.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Component
public @interface SocketHandler {

    int port();

    String[] todo();

    boolean isOpen() default true;

    MsgType type();

    float size() default 1.0f;

    enum MsgType{
        ATM
        ,BTM
        ,BUM
        ,NTM
        ,NUM
    }
}
