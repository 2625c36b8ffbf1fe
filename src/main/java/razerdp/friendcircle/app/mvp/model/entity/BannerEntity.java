/*
 * A one-field holder for a banner's image address, with a plain getter and setter.
 */
package razerdp.friendcircle.app.mvp.model.entity;

/**
 * 朋友圈顶部轮播图
 */
public class BannerEntity {
    private String imgUrl;

    public void setId(String id) {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
