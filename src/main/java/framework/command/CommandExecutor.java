/*
 * Runs numbered commands on a fixed pool of four daemon threads. registerCommand maps a number to
 * a model class. enqueueCommand looks that class up, builds a fresh instance through its
 * no-argument constructor, gives it the request and listener, calls onProcess on the caller's
 * thread and then queues execute() on the pool. An unknown number or a failed construction is
 * reported at once through onError, also on the caller's thread.
 */
package framework.command;

import android.util.Log;

import framework.bean.Request;
import framework.bean.Response;
import framework.controller.IResponseListener;
import framework.model.AbstractBaseModel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命令执行器<br>
 * 命令号对应一个模型类；每次入队都新建一个模型实例，在线程池里执行，结果交给监听者。
 */
public class CommandExecutor {
	private static final String TAG = "CommandExecutor";

	private static final int POOL_SIZE = 4;

	private static CommandExecutor instance;

	/**
	 * Registering the same number again replaces its class.
	 */
	private final Map<Integer, Class<? extends AbstractBaseModel>> commands = new HashMap<Integer, Class<? extends AbstractBaseModel>>();

	private ExecutorService pool;

	private CommandExecutor() {
	}

	public static synchronized CommandExecutor getInstance() {
		if (instance == null) {
			instance = new CommandExecutor();
		}
		return instance;
	}

	/**
	 * 建立线程池；重复调用无副作用。
	 */
	public synchronized void ensureInitialized() {
		// A pool that has been shut down is replaced, so a later enqueue still has one to run on.
		if (pool == null || pool.isShutdown()) {
			final AtomicInteger count = new AtomicInteger();
			pool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, TAG + "-" + count.incrementAndGet());
					// Workers must not keep the process alive on their own.
					t.setDaemon(true);
					return t;
				}
			});
		}
	}

	public synchronized void registerCommand(int commandID,
			Class<? extends AbstractBaseModel> modelClass) {
		commands.put(commandID, modelClass);
	}

	public synchronized void unregisterAllCommand() {
		commands.clear();
	}

	/**
	 * 将命令放入线程池执行。监听者在工作线程里收到 onSuccess/onError（App 再转到主线程）。
	 */
	public void enqueueCommand(int commandID, final Request request,
			final IResponseListener listener) {
		Class<? extends AbstractBaseModel> modelClass;
		synchronized (this) {
			// Lookup and pool setup share the monitor with registration; building and queueing the
			// model happen outside it.
			ensureInitialized();
			modelClass = commands.get(commandID);
		}
		final AbstractBaseModel model;
		try {
			if (modelClass == null) {
				throw new IllegalArgumentException("unregistered command " + commandID);
			}
			// An abstract class, a missing no-argument constructor or a constructor that throws
			// lands in the catch, just like an unknown number.
			model = modelClass.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			Log.e(TAG, "cannot run command " + commandID, e);
			notifyError(request, listener, e);
			return;
		}
		model.setRequest(request);
		model.setResponseListener(listener);
		if (listener != null) {
			listener.onProcess();
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					model.execute();
				} catch (RuntimeException e) {
					// execute() turns its own failures into a response and has already notified the
					// listener, so whatever escapes it is only logged.
					Log.e(TAG, "command " + model.getClass().getName() + " failed", e);
				}
			}
		});
	}

	// The tag is passed on untouched: App expects its Object[] back.
	private static void notifyError(Request request, IResponseListener listener,
			Exception e) {
		// Without a listener the failure is only logged.
		if (listener == null) {
			return;
		}
		Response response = new Response();
		response.setTag(request.getTag());
		response.setBundle(request.getBundle());
		response.setData(e);
		response.setError(true);
		response.setMessage(e.toString());
		listener.onError(response);
	}
}
