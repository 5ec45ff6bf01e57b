/*
 * Holds a parsed reply: status 0 means success, and an empty or absent msg falls back to a fixed
 * error text.
 */
package org.galvovel.core.net;

import org.galvovel.core.model.BaseVo;

public final class ApiResponse {
    public BaseVo data;
    public String msg;
    public int status;

    public final boolean isSuccess() {
        return this.status == 0;
    }

    public final String getMessage() {
        return (this.msg == null || this.msg.length() == 0) ? "发生错误" : this.msg;
    }
}
