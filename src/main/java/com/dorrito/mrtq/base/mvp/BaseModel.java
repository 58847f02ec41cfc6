/*
 * Serializable response wrapper holding an integer code, a message and a typed payload, where the
 * getters and setters expose Code and Msg as errcode and errmsg; BaseObserver reads that code to
 * decide whether a response counts as success or error.
 */
package com.dorrito.mrtq.base.mvp;

import java.io.Serializable;

public class BaseModel<T> implements Serializable {

    private int Code;
    private String Msg;
    private T Data;

    public BaseModel(String msg, int code) {
        Msg = msg;
        Code = code;
    }

    public int getErrcode() {
        return Code;
    }

    public void setErrcode(int Code) {
        this.Code = Code;
    }

    public String getErrmsg() {
        return Msg;
    }

    public void setErrmsg(String Msg) {
        this.Msg = Msg;
    }

    public T getData() {
        return Data;
    }

    public void setData(T Data) {
        this.Data = Data;
    }

    @Override
    public String toString() {
        return "BaseModel{" +
                "code=" + Code +
                ", msg='" + Msg + '\'' +
                ", result=" + Data +
                '}';
    }
}
