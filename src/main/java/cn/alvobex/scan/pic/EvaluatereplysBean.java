/*
 * Holds one reply record: a numeric id plus content, replying user and reply time as text, with
 * toString listing all four for logging.
 */
package cn.alvobex.scan.pic;

import java.io.Serializable;

public class EvaluatereplysBean implements Serializable{

    public int erid;
    public String erContent;
    public String erReplyuser;
    /**
     * The time stays a String and is never parsed into a date here.
     */
    public String erReplytime;

    @Override
    public String toString() {
        return "EvaluatereplysBean{" +
                "erid=" + erid +
                ", erContent='" + erContent + '\'' +
                ", erReplyuser='" + erReplyuser + '\'' +
                ", erReplytime='" + erReplytime + '\'' +
                '}';
    }
}
