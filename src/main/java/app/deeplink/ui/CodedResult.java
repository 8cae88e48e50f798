/*
 * Pairs an integer result code with a varargs array of extra values, exposed both as fields and
 * through getters.
 */
package app.deeplink.ui;

/**
 * 通用结果带code
 */
public class CodedResult {
    public int code;
    public Object[] args;

    public CodedResult(int code, Object... args) {
        this.code = code;
        this.args = args;
    }

    public int getCode(){
        return code;
    }

    public Object[] getArgs(){
        return args;
    }
}
