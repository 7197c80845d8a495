/*
 * Runs Thread objects' run bodies on a shared cached pool and tracks them by name in a static
 * concurrent map. Each task is registered before it is submitted and removed when its run ends, so
 * the map holds pending and running work. ThreadRefresher replaces the pool on every context
 * refresh, shutting down the active one first.
 */
package com.melneren.easysocket.utils;

import com.melneren.easysocket.annotations.EasyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

@EasyBean(todo = "线程池自动化管理工具")
public class ThreadManager {
	private static ConcurrentMap<String, Thread> threads = new ConcurrentHashMap<String, Thread>();
	private static ExecutorService threadPool = Executors.newCachedThreadPool();

	public static String execute(Thread thread) {
		// The thread's own name is the key, so two threads with the same name share one entry.
		return execute(thread, thread.getName());
	}

	public static String execute(Thread thread, String name) {
		if (isActive()) {
			// Registering before submission makes isAlive true as soon as this returns. A
			// shut-down pool runs and registers nothing, but the name is still returned.
			threads.put(name, thread);
			threadPool.execute(() -> {
				try {
					// The body runs on a pool thread; the Thread object itself is never started.
					thread.run();
				} finally {
					// The two-argument remove deletes the entry only if it still maps to this
					// thread, so a newer task with the same name keeps its entry.
					threads.remove(name, thread);
				}
			});
		}
		return name;
	}

	public static Thread getThread(String name) {
		return threads.get(name);
	}

	public static boolean isAlive(String name) {
		clearDead();
		return threads.containsKey(name);
	}

	private static boolean isActive() {
		return (threadPool != null && !threadPool.isShutdown());
	}

	public static Set<String> getNames() {
		clearDead();
		return threads.keySet();
	}

	public static List<Thread> getThreads() {
		return new ArrayList<Thread>(threads.values());
	}

	public static void clearDead() {
		Set<String> names = threads.keySet();
		for (String name : names) {
			Thread thread = threads.get(name);
			if (thread == null)
				threads.remove(name);
		}
	}

	@EasyBean(todo = "系统更新时重新启动线程池")
	public static class ThreadRefresher implements ApplicationListener<ContextRefreshedEvent> {
		@Override
		public void onApplicationEvent(ContextRefreshedEvent event) {
			if (isActive())
				threadPool.shutdown();
			// shutdown lets tasks already submitted finish, while new work goes to this fresh
			// pool.
			threadPool = Executors.newCachedThreadPool();
		}
	}
}
