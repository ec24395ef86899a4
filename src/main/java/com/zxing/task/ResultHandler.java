/*
 * Wraps a ZXing ParsedResult and exposes its display text and its result type.
 */
package com.zxing.task;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public class ResultHandler {

    private ParsedResult result;

    public ResultHandler(ParsedResult result) {
        this.result=result;
    }
    /**
     * 获取对结果进行修饰过的文本描述信息
     */
    public CharSequence getDisplayContents() {
        // Only carriage returns are removed, so "a\r\nb" becomes "a\nb".
        return result.getDisplayResult().replace("\r", "");
    }
    /**
     * 获取该result的类型
     *
     * @return ResultType
     */
    public final ParsedResultType getType() {
        return result.getType();
    }
}
