/*
 * Holds the current login result and persists it as JSON under the preference key
 * "global_session". getInfoBean loads it lazily: from memory, else from that cache via
 * NofBaseInfo.gContext, else as an empty bean. setInfoBean strips the password, writes the cache
 * and memory under the same lock, and then notifies the registered listeners. The other getters
 * and setters read or change fields of the bean's data object.
 */
package com.teldetro.gamesdk.status;

import android.content.Context;
import android.text.TextUtils;

import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.NofUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class LoginReturnWrap {

    public LoginInfoBean infoBean;
    /**
     * Keyed by listener class name, so at most one listener per class is kept; registering a
     * second instance of the same class replaces the first.
     */
    private ConcurrentHashMap<String, Object> listenerMap = new ConcurrentHashMap<>();
    private List<ILoginReturnUpdateListener> listeners = new ArrayList<>();

    public LoginReturnWrap() {
    }
    private final Object lock = new Object();
    public void addOnUpdateListener(ILoginReturnUpdateListener appCallback) {
        // 判断是否已存在
        if (listenerMap.containsKey(appCallback.getClass().getName())) {
            listenerMap.remove(appCallback.getClass().getName());
        }
        // 添加进入
        listenerMap.put(appCallback.getClass().getName(), appCallback);
    }
    public int getAge() {
        // getUid and getUname check getData() for null; this getter and the others below do not.
        return getInfoBean().getData().getAge();
    }

    public int getBindPhone() {
        return getInfoBean().getData().getBindPhone();
    }

    public int getCancel_reset_login() {
        return getInfoBean().getData().getCancelResetLogin();
    };

    public String getCancel_reset_msg() {
        return getInfoBean().getData().getCancelResetMsg();
    }

    public String getFcm() {
        // The boolean flag becomes "1" for true and "0" for false.
        return getInfoBean().getData().isFcm()?"1":"0";
    }

    public LoginInfoBean getInfoBean() {
        synchronized (lock) {
            // The lock makes concurrent first calls load the cache only once.
            if (infoBean == null) { //内存中没有时从缓存读取
                // Without gContext an empty bean is kept in memory, and later calls no longer look
                // at the cache even after gContext is set.
                if (NofBaseInfo.gContext!=null){
                    String cacheSession = (String) NofUtils.get(NofBaseInfo.gContext.getApplicationContext(), "global_session", "");
                    if (!TextUtils.isEmpty(cacheSession)){
                        infoBean = JsonUtils.fromJson(cacheSession, LoginInfoBean.class);
                    }else {
                        // 如果缓存为空，则认为当前还未登录，创建空对象以防止空指针异常
                        infoBean = new LoginInfoBean();
                    }
                }else {
                    infoBean = new LoginInfoBean();
                }
            }
        }
        return infoBean;
    }

    public String getPhone() {
        return getInfoBean().getData().getPhone();
    }

    public String getPwd() {
        return getInfoBean().getData().getPwd();
    }

    public int getReg() {
        return getInfoBean().getData().getReg();
    }

    public String getSessionid() {
        return getInfoBean().getSessionId();
    }

    public String getUid() {
        // The uid is turned into a string, e.g. 1024 becomes "1024".
        return getInfoBean().getData()!=null?getInfoBean().getData().getUid()+"":"";
    }

    public String getUname() {
        return getInfoBean().getData()!=null?getInfoBean().getData().getUname():"";
    }

    public void setBindPhone(int bindPhone) {
        getInfoBean().getData().setBindPhone(bindPhone);
    }

    public void setFcm(String fcm) {
        // Only "1" changes anything, and it only ever sets true, so this cannot clear the flag. A
        // null argument throws NullPointerException.
        if (fcm.equals("1")){
            getInfoBean().getData().setFcm(true);
        }
    }

    public void setInfoBean(Context context,LoginInfoBean infoBean) {
        // Clears the cache and memory without taking the lock and without notifying listeners; the
        // next getInfoBean reads the cache again.
        if (infoBean==null) {
            // 置空
            NofUtils.remove(context,"global_session");
            this.infoBean = null;
        }else {
            synchronized (lock) {  //数据写入内存和缓存时进行同步
                // 密码清空，防止敏感数据被持久化
                infoBean.getData().setPwd("");
                NofUtils.put(context.getApplicationContext(),"global_session", JsonUtils.toJson(infoBean));
                this.infoBean = infoBean;
                // Listeners run while the lock is held. One that calls getInfoBean on the same
                // thread re-enters the lock, while other threads wait until all listeners return.
                for (Object l : listenerMap.values()) {
                    ((ILoginReturnUpdateListener) l).onUpdate();
                }
            }
        }
    }

}
