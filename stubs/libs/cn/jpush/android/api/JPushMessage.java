// Stand-in for JPush (cn.jpush.android.api.JPushMessage): the result of an alias operation.
package cn.jpush.android.api;

import java.io.Serializable;

/**
 * Result of an alias operation, handed to {@link cn.jpush.android.service.JPushMessageReceiver}.
 */
public class JPushMessage implements Serializable {

    private final int sequence;
    private final String alias;
    private final int errorCode;

    public JPushMessage(int sequence, String alias, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.errorCode = errorCode;
    }

    /** The sequence the caller passed in. */
    public int getSequence() {
        return sequence;
    }

    /** The alias that was set, null after a delete. */
    public String getAlias() {
        return alias;
    }

    /** 0 on success. */
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", alias=" + alias + ", errorCode=" + errorCode + "}";
    }
}
