/*
 * State of the DT backend stand-in (see DTServer): plain lists and maps held in memory, seeded
 * from stubs/server/seed.json (or the file named by System property dt.server.seed). Tests read
 * and change these fields directly; DTServer.reset() re-seeds them.
 */
package server;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Store {

    public static class Member {
        public long id;
        public String mobilephone, email, password, nickname, logo, logoFile, signature, location;
        public int gender, isSigned;
    }

    public static class Picture {
        public String key, file, preColor;
        public int w, h, isSigned;
    }

    public static class Work {
        public long id, memberId;
        public String title, content, videoUrl, createTime;
        public int type;
        public List<Picture> pictures = new ArrayList<Picture>();
    }

    public static class Comment {
        public long id, worksId, memberId;
        public String content, createTime;
    }

    public static class Like {
        public long memberId, worksId;
        public String createTime;
    }

    /** memberId follows followId. */
    public static class Follow {
        public long memberId, followId;
    }

    public static class Task {
        public int id;
        public String title, brief, image, file;
        public int state, recruited;
    }

    public static class Activity {
        public long id;
        public String title, brief, image, file, createTime;
        public List<Task> tasks = new ArrayList<Task>();
    }

    public static class JobFollow {
        public long memberId, activityId;
    }

    /** A booking of a task by a member (answered to the app as a UserTask). */
    public static class TaskOrder {
        public long id, activityId, memberId;
        public int taskId;
        public String createTime;
    }

    /** A value of a product property: 124 frame or 126 size; price is its share of a SKU's price. */
    public static class PropertyValue {
        public int id, propertyId;
        public String propertyName, valueName, image, file;
        public double price;
    }

    public static class Sku {
        public int id;
        public String properties, image;
        public double price;
    }

    public static class Product {
        public long id, worksId;
        public String name;
        /** Built at seeding: one SKU per frame value x size value. */
        public List<Sku> skus = new ArrayList<Sku>();
    }

    public static class Address {
        public long id, memberId;
        public String consignee, mobilephone, addressAll;
        public int isDefault;
    }

    public static class Order {
        public String sn, state, createTime, prepayId;
        public long memberId, worksId, productId, addressId;
        public int skuId, count;
        public double amount;
    }

    public Map<String, String> config = new HashMap<String, String>();
    public List<Member> members = new ArrayList<Member>();
    public List<Work> works = new ArrayList<Work>();
    public List<Comment> comments = new ArrayList<Comment>();
    public List<Like> likes = new ArrayList<Like>();
    public List<Follow> follows = new ArrayList<Follow>();
    public List<Activity> activities = new ArrayList<Activity>();
    public List<JobFollow> jobFollows = new ArrayList<JobFollow>();
    public List<TaskOrder> taskOrders = new ArrayList<TaskOrder>();
    public List<PropertyValue> propertyValues = new ArrayList<PropertyValue>();
    public List<Product> products = new ArrayList<Product>();
    public List<Address> addresses = new ArrayList<Address>();
    public List<Order> orders = new ArrayList<Order>();
    /** session id (cookie DTSESSION) -> member id */
    public Map<String, Long> sessions = new HashMap<String, Long>();
    /** loginname + "|" + usage ("reg" / "findpwd") -> last code sent */
    public Map<String, String> verifyCodes = new HashMap<String, String>();
    /** makes the codes sent; re-seeded with the state, so a run sends the same codes as the last one */
    public transient Random codes = new Random(2016);
    /** upload tokens handed out by upload/token */
    public List<String> uploadTokens = new ArrayList<String>();
    /** bytes uploaded through the Qiniu-style form upload, by key */
    public Map<String, byte[]> uploads = new LinkedHashMap<String, byte[]>();
    /** seeded image keys -> placeholder PNG bytes from stubs/server/files */
    public Map<String, byte[]> files = new HashMap<String, byte[]>();

    /** Replaces every field with the contents of the seed file; files are read from its files/ folder. */
    public synchronized void load(File seed) throws IOException {
        Store s;
        Reader in = new InputStreamReader(new FileInputStream(seed), "UTF-8");
        try {
            s = new Gson().fromJson(in, Store.class);
        } finally {
            in.close();
        }
        config = s.config;
        members = s.members;
        works = s.works;
        comments = s.comments;
        likes = s.likes;
        follows = s.follows;
        activities = s.activities;
        jobFollows = s.jobFollows;
        taskOrders = s.taskOrders;
        propertyValues = s.propertyValues;
        products = s.products;
        addresses = s.addresses;
        orders = new ArrayList<Order>();
        sessions = new HashMap<String, Long>();
        verifyCodes = new HashMap<String, String>();
        codes = new Random(2016);
        uploadTokens = new ArrayList<String>();
        uploads = new LinkedHashMap<String, byte[]>();
        files = new HashMap<String, byte[]>();

        File dir = new File(seed.getAbsoluteFile().getParentFile(), "files");
        for (Member m : members) {
            addFile(dir, m.logo, m.logoFile);
        }
        for (Work w : works) {
            for (Picture p : w.pictures) {
                addFile(dir, p.key, p.file);
            }
        }
        for (Activity a : activities) {
            addFile(dir, a.image, a.file);
            for (Task t : a.tasks) {
                addFile(dir, t.image, t.file);
            }
        }
        for (PropertyValue v : propertyValues) {
            addFile(dir, v.image, v.file);
        }
        // SKUs: every frame (124) with every size (126), properties "frameValueId:sizeValueId"
        for (Product p : products) {
            p.skus = new ArrayList<Sku>();
            int n = 0;
            for (PropertyValue frame : propertyValues) {
                if (frame.propertyId != 124) continue;
                for (PropertyValue size : propertyValues) {
                    if (size.propertyId != 126) continue;
                    Sku sku = new Sku();
                    sku.id = (int) p.id * 100 + (++n);
                    sku.properties = frame.id + ":" + size.id;
                    sku.price = frame.price + size.price;
                    sku.image = frame.image;
                    p.skus.add(sku);
                }
            }
        }
    }

    private void addFile(File dir, String key, String file) throws IOException {
        if (key != null && key.length() > 0 && file != null) {
            files.put(key, Files.readAllBytes(new File(dir, file).toPath()));
        }
    }

    public Member member(long id) {
        for (Member m : members) if (m.id == id) return m;
        return null;
    }

    public Member memberByLoginname(String loginname) {
        if (loginname == null || loginname.length() == 0) return null;
        for (Member m : members) {
            if (loginname.equals(m.mobilephone) || loginname.equals(m.email)) return m;
        }
        return null;
    }

    public Work work(long id) {
        for (Work w : works) if (w.id == id) return w;
        return null;
    }

    public Activity activity(long id) {
        for (Activity a : activities) if (a.id == id) return a;
        return null;
    }

    public Activity activityOfTask(int taskId) {
        for (Activity a : activities) {
            for (Task t : a.tasks) if (t.id == taskId) return a;
        }
        return null;
    }

    public Task task(int id) {
        Activity a = activityOfTask(id);
        if (a == null) return null;
        for (Task t : a.tasks) if (t.id == id) return t;
        return null;
    }

    public Order order(String sn) {
        for (Order o : orders) if (o.sn.equals(sn)) return o;
        return null;
    }

    public List<Product> productsOfWork(long worksId) {
        List<Product> list = new ArrayList<Product>();
        for (Product p : products) if (p.worksId == worksId) list.add(p);
        return list;
    }

    public List<Address> addressesOf(long memberId) {
        List<Address> list = new ArrayList<Address>();
        for (Address a : addresses) if (a.memberId == memberId) list.add(a);
        return list;
    }

    public Like like(long memberId, long worksId) {
        for (Like l : likes) if (l.memberId == memberId && l.worksId == worksId) return l;
        return null;
    }

    public Follow follow(long memberId, long followId) {
        for (Follow f : follows) if (f.memberId == memberId && f.followId == followId) return f;
        return null;
    }

    public boolean followsActivity(long memberId, long activityId) {
        for (JobFollow f : jobFollows) if (f.memberId == memberId && f.activityId == activityId) return true;
        return false;
    }

    public boolean ordered(long memberId, int taskId) {
        for (TaskOrder o : taskOrders) if (o.memberId == memberId && o.taskId == taskId) return true;
        return false;
    }

    public int likedCount(long worksId) {
        int n = 0;
        for (Like l : likes) if (l.worksId == worksId) n++;
        return n;
    }

    public int commentedCount(long worksId) {
        int n = 0;
        for (Comment c : comments) if (c.worksId == worksId) n++;
        return n;
    }

    public int worksCount(long memberId) {
        int n = 0;
        for (Work w : works) if (w.memberId == memberId) n++;
        return n;
    }

    /** Likes the member has given. */
    public int likeCount(long memberId) {
        int n = 0;
        for (Like l : likes) if (l.memberId == memberId) n++;
        return n;
    }
}
