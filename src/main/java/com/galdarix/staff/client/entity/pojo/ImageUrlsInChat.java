/*
 * Keeps an ordered list of image URLs together with the index of the current one, as a
 * Serializable value that travels as one unit.
 */
package com.galdarix.staff.client.entity.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageUrlsInChat implements Serializable {
    List<String> images=new ArrayList<String>();
    /**
     * Starts at 0 and is not checked against the list size. get throws IndexOutOfBoundsException
     * for any index outside 0 to size()-1.
     */
    int currentImagePositionInArray=0;

    public int getCurrentImagePositionInArray() {
        return currentImagePositionInArray;
    }
    public int size(){
        return this.images.size();
    }
    public void setCurrentImagePositionInArray(int currentImagePositionInArray) {
        this.currentImagePositionInArray = currentImagePositionInArray;
    }

    public List<String> getImages() {
        return images;
    }

    public void add(String url){this.images.add(url);}

    public String get(int currentImagePosInArray){
        return this.images.get(currentImagePosInArray);
    }

    @Override
    public String toString() {
        return "ImageUrlsInChat{" +
                "currentImagePositionInArray=" + currentImagePositionInArray +
                ", images=" + images +

                '}';
    }
}
