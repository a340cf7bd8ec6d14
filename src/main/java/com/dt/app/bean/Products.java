/*
 * One product entry: the product, its SKUs and its selectable properties grouped by key.
 * LinkedHashMap keeps the keys in the order they were put in.
 */
package com.dt.app.bean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商品及其规格和属性
 */
public class Products {
    private Product product;
    private List<ProductSKUs.ProductSKU> productSKUs;
    /**
     * Each key maps to the list of values that can be chosen for that property.
     */
    private LinkedHashMap<String, List<ProductProperty>> properties;

    public Product getProduct() {
        return product;
    }

    public List<ProductSKUs.ProductSKU> getProductSKUs() {
        return productSKUs;
    }

    public LinkedHashMap<String, List<ProductProperty>> getProperties() {
        return properties;
    }

    /**
     * 商品属性的一个可选值
     */
    public static class ProductProperty {
        private int id;
        private int propertyId;
        private String propertyName;
        private String valueName;

        public int getId() {
            return id;
        }

        public int getPropertyId() {
            return propertyId;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public String getValueName() {
            return valueName;
        }
    }
}
