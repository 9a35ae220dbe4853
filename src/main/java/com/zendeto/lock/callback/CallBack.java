/*
 * Callback base class whose three finish overloads do nothing; subclasses override only what they
 * need.
 */
package com.zendeto.lock.callback;

public abstract class CallBack {

    public void finish(int content) {
    }

    public void finish(String content) {
    }

    public void finish(String content, String content2) {
    }

}
