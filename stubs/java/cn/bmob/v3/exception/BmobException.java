// Replacement for the Bmob cloud client's (cn.bmob.v3) error type: the Bmob cloud cannot be had here, so the
// replacement in cn.bmob.v3 keeps the objects on the device and reports its errors with these codes: 101 no object
// with that id, 208 no linked account of that platform, 211 the user is not logged in, 9001 Bmob.initialize not called.
package cn.bmob.v3.exception;

public class BmobException extends Exception {
    private final int errorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ",errorMsg:" + getMessage();
    }
}
