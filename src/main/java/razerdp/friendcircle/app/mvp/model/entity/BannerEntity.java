package razerdp.friendcircle.app.mvp.model.entity;

/**
 * 朋友圈顶部轮播图
 */
public class BannerEntity {
    private String id;
    private String imgUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
