/*
 * Tests the refresh hook and ThreadManager. The first test starts a context and expects the nested
 * refreshed bean to be called exactly once with it, SpringUtils to hold that same context, and
 * ThreadManager to still run tasks afterwards. The second test tracks a named task: it must be
 * listed and alive while blocked, and gone once it ends.
 */
package tests.refresh;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melneren.easysocket.refresh.annotations.ApplicationRefreshedBean;
import com.melneren.easysocket.refresh.interfaces.IHandlerOnRefreshed;
import com.melneren.easysocket.utils.SpringUtils;
import com.melneren.easysocket.utils.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class RefreshTest {
	/**
	 * Static, thread-safe list, because the bean instance is made by Spring and cannot be reached
	 * from the test.
	 */
	static final List<ApplicationContext> refreshed = new CopyOnWriteArrayList<ApplicationContext>();

	@ApplicationRefreshedBean(todo = "测试刷新事件")
	static class RefreshedBean implements IHandlerOnRefreshed {
		@Override
		public void doOnRefreshed(ApplicationContext applicationContext) {
			refreshed.add(applicationContext);
		}
	}

	@Test
	void refreshCallsBeansSetsContextAndRenewsPool() throws Exception {
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext("com.melneren", "tests.refresh")) {
			// Exactly one entry is expected, so the hook must fire once per refresh.
			assertEquals(List.of(context), refreshed);
			assertSame(context, SpringUtils.getApplicationContext());
			CountDownLatch ran = new CountDownLatch(1);
			// A latch confirms that a task submitted after the refresh actually runs, with a
			// 5-second limit.
			ThreadManager.execute(new Thread(ran::countDown, "afterRefresh"));
			assertTrue(ran.await(5, TimeUnit.SECONDS));
		}
	}

	@Test
	void taskIsAliveWhileRunningAndDroppedOnceEnded() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		ThreadManager.execute(new Thread(() -> {
			try {
				release.await();
			} catch (InterruptedException e) {
			}
		}, "job"));
		// The name must be visible right after execute returns, while the task is still blocked on
		// the latch.
		assertTrue(ThreadManager.isAlive("job"));
		assertTrue(ThreadManager.getNames().contains("job"));
		release.countDown();
		// Polls up to 250 times at 20 ms, about 5 seconds, for the finished task to be removed.
		for (int i = 0; i < 250 && ThreadManager.isAlive("job"); i++)
			Thread.sleep(20);
		assertFalse(ThreadManager.isAlive("job"));
		assertFalse(ThreadManager.getNames().contains("job"));
	}
}
