/*
 * Only a holder for the nested picture bean, which must stay Serializable because whole lists of
 * it travel as one intent extra.
 */
package cn.alvobex.scan.pic;

import java.io.Serializable;

public class EaluationListBean {

    /**
     * One picture of the big picture viewer: the full-size URL, the middle-size URL and the type
     * that tells gifs apart.
     */
    public static class EaluationPicBean implements Serializable {
        public String imageUrl;
        public String middleImageUrl;
        public String imageType;
    }
}
