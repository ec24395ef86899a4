package cn.alvobex.scan.pic;

/**
 * Holds the URLs of one picture in three sizes, plus a type used to spot gifs.
 */
public class PicUrlData {
	//图片的小图地址
	public String smallImageUrl;
	//图片的中图地址
	public String middleImageUrl;
	//图片的大图地址
	public String bigImageUrl;
	//图片的类型  --主要是用来判断是gif图
	public String imageType;
}
