/*
 * Container for product SKU records, each holding a property combination, a price and an image.
 */
package com.dt.app.bean;

/**
 * 商品规格
 */
public class ProductSKUs {
    /**
     * 一种规格：属性组合、价格和图片
     */
    public static class ProductSKU {
        private int id;
        private String properties;
        /**
         * Stored as a double, so prices may not be exact decimals.
         */
        private double price;
        private String image;

        public int getId() {
            return id;
        }

        public String getProperties() {
            return properties;
        }

        public double getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }
    }
}
