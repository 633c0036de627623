/*
 * Carries the outcome of a real-name check as a result code, a message and the user's age, with a
 * toString for logging.
 */
package com.galrelor.model.result;

public class RealNameResult {
    private int resultCode;
    private String msg;
    /**
     * An int, so age reads 0 until setAge is called.
     */
    private int age;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public String toString() {
        return "RealNameResult{" + "resultCode=" + resultCode + ", " + "msg=" + msg + ", " + "age=" + age + "}";
    }
}
