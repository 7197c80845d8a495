/*
 * On each Spring context refresh, stores the refreshed context in SpringUtils, then finds every
 * bean carrying ApplicationRefreshedBean and passes the context to its doOnRefreshed.
 */
package com.melneren.easysocket.refresh;

import com.melneren.easysocket.annotations.EasyBean;
import com.melneren.easysocket.refresh.annotations.ApplicationRefreshedBean;
import com.melneren.easysocket.refresh.interfaces.IHandlerOnRefreshed;
import com.melneren.easysocket.utils.MapWrapper;
import com.melneren.easysocket.utils.SpringUtils;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

@EasyBean(todo = "系统刷新时调用刷新事件Bean")
public class ApplicationRefreshedHandler implements ApplicationListener<ContextRefreshedEvent> {
	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		try {
			// The context must be stored first, because getBeansByAnnotation on the next line
			// reads this static field.
			ApplicationContext applicationContext = SpringUtils.setApplicationContext(event.getApplicationContext());
			MapWrapper beans = SpringUtils.getBeansByAnnotation(ApplicationRefreshedBean.class);
			IHandlerOnRefreshed bean = null;
			for (String beanName : beans.getKey()) {
				// Every bean with the annotation must implement IHandlerOnRefreshed, since the
				// result of get is cast to that type here.
				bean = beans.get(beanName);
				if (bean != null)
					bean.doOnRefreshed(applicationContext);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
