/*
 * Callback that receives the refreshed context; ApplicationRefreshedHandler catches and prints any
 * exception it throws.
 */
package com.melneren.easysocket.refresh.interfaces;

import org.springframework.context.ApplicationContext;

/**
 * 应用刷新事件处理接口
 */
public interface IHandlerOnRefreshed {
	void doOnRefreshed(ApplicationContext applicationContext) throws Exception;
}
