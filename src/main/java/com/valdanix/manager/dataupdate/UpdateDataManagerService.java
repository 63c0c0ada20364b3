/*
 * Builds a flat queue of tasks from the registered sync classes, then sends them one at a time.
 * Each request's onFinished reports progress and starts the next, so requests never overlap and
 * run in queue order. init must create the singleton before getInstance returns it. The listener
 * given to update receives every event of that run.
 */
package com.valdanix.manager.dataupdate;

import android.content.Context;

import com.valdanix.common.xutil.HttpUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.log.VorLog;
import com.valdanix.manager.dataupdate.annotation.PreUpdate;
import com.valdanix.manager.dataupdate.annotation.SetParam;
import com.valdanix.manager.dataupdate.annotation.Update;
import com.valdanix.manager.dataupdate.annotation.UpdateData;
import com.valdanix.manager.dataupdate.bean.UpdateParam;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 基础数据同步：依次运行加了 @UpdateData 的类，先 @PreUpdate 后 @SetParam 的请求，
 * 每个请求的结果交给该类的 @Update 方法。某个请求失败只提示，同步照常走完。
 */
public class UpdateDataManagerService {

    private static UpdateDataManagerService mInstance;
    /**
     * LinkedHashSet keeps registration order and drops a class registered twice.
     */
    private Set<Class<?>> mUpdateClasses = new LinkedHashSet<>();
    /**
     * Pending tasks. next removes from the front, so the size is the number still to send.
     */
    private List<Task> mTasks = new ArrayList<>();
    private int mTotal;
    private UpdateDataListener mListener;

    /**
     * context is not used here, and repeated calls keep the first instance.
     */
    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new UpdateDataManagerService();
        }
    }

    public static UpdateDataManagerService getInstance() {
        return mInstance;
    }

    public void addUpdateClass(Class<?> cls) {
        if (cls.isAnnotationPresent(UpdateData.class)) {
            mUpdateClasses.add(cls);
        }
    }

    public void update(UpdateDataListener listener) {
        mListener = listener;
        mTasks.clear();
        for (Class<?> cls : mUpdateClasses) {
            try {
                // Needs an accessible no-argument constructor. Any reflective failure skips the
                // whole class with an error log, and the other classes still run.
                Object manager = cls.newInstance();
                Method updateMethod = null;
                List<UpdateParam> params = new ArrayList<>();
                // getMethods sees public methods only, including inherited ones. If several carry
                // @Update, the last one found wins, and that order is not defined.
                for (Method method : cls.getMethods()) {
                    if (method.isAnnotationPresent(Update.class)) {
                        updateMethod = method;
                    }
                }
                // All @PreUpdate requests of a class are queued before its @SetParam requests.
                addParams(manager, cls, PreUpdate.class, params);
                addParams(manager, cls, SetParam.class, params);
                for (UpdateParam param : params) {
                    mTasks.add(new Task(manager, updateMethod, param));
                }
            } catch (Exception e) {
                VorLog.e("数据同步类无法运行：" + cls.getName() + " " + e);
            }
        }
        mTotal = mTasks.size();
        // listener must be non-null. With no tasks, next reports success at once, so progress is
        // never computed with a total of zero.
        mListener.onStart();
        next();
    }

    @SuppressWarnings("unchecked")
    private void addParams(Object manager, Class<?> cls, Class<? extends java.lang.annotation.Annotation> annotation, List<UpdateParam> params) throws Exception {
        for (Method method : cls.getMethods()) {
            if (method.isAnnotationPresent(annotation)) {
                List<UpdateParam> list = (List<UpdateParam>) method.invoke(manager);
                if (list != null) {
                    params.addAll(list);
                }
            }
        }
    }

    private void next() {
        if (mTasks.isEmpty()) {
            mListener.onSuccess();
            return;
        }
        final Task task = mTasks.remove(0);
        final UpdateParam param = task.param;
        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (task.update != null) {
                        // Called as (JSONObject, key), so the @Update method must accept those two
                        // arguments. A save error is only logged.
                        task.update.invoke(task.manager, jsonObject, param.key);
                    }
                } catch (Exception e) {
                    VorLog.e(param.title + "保存失败：" + e);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed request only produces a prompt; the run continues and still ends in
                // onSuccess.
                mListener.onUpdatePrompt(param.title + "失败：" + msg);
            }

            @Override
            public void onFinished() {
                if (param.isShowProgress) {
                    // With 4 tasks, after the first finishes 3 remain, so progress is (4-3)*100/4
                    // = 25; after the last it is 100. Requests with isShowProgress false still
                    // count toward the total.
                    mListener.onUpdateChanged(param.title, (mTotal - mTasks.size()) * 100 / mTotal);
                }
                next();
            }
        };
        if (param.isGet) {
            HttpUtil.get(param.url, param.params, callBack);
        } else {
            HttpUtil.post(param.url, param.params, callBack);
        }
    }

    /** One request of one sync class, with the @Update method that takes its answer. */
    private static class Task {
        final Object manager;
        final Method update;
        final UpdateParam param;

        Task(Object manager, Method update, UpdateParam param) {
            this.manager = manager;
            this.update = update;
            this.param = param;
        }
    }
}
