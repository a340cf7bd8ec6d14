/*
 * Endpoints of the DT backend stand-in (see DTServer): each answer is computed from the Store and
 * the request's form parameters, in the app's envelope {"code","message","data"}.
 * Field names follow the app's beans (com.dt.app.bean): gson reads them by field name.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Handlers {

    static final String LOGIN_FIRST = "请先登录";

    /** One request: its parameters, the signed-in member (null if none), a session to start. */
    static class Req {
        final Map<String, String> params;
        Long memberId;
        String newSession;

        Req(Map<String, String> params) {
            this.params = params;
        }

        String str(String name) {
            String v = params.get(name);
            return v == null || v.equals("null") ? null : v;
        }

        long num(String name, long def) {
            try {
                return Long.parseLong(params.get(name).trim());
            } catch (Exception e) {
                return def;
            }
        }
    }

    private final DTServer server;
    private final Store store;

    Handlers(DTServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Answers the endpoint at path (without the leading "/"), or null when there is none. */
    JsonObject handle(String path, Req r) throws Exception {
        switch (path) {
            case "user/check": return checkUser(r);
            case "user/verifycode/send": return sendVerifyCode(r);
            case "user/register": return register(r);
            case "user/login": return login(r);
            case "user/password/reset": return resetPassword(r);
            case "user/profile/update": return profileUpdate(r);
            case "upload/token": return uploadToken(r);
            case "member/home": return artistHome(r);
            case "works/daily": return worksDaily(r);
            case "works/list": return worksList(r);
            case "works/likes": return worksLikes(r);
            case "works/view": return worksView(r);
            case "works/like": return like(r, true);
            case "works/unlike": return like(r, false);
            case "works/comment/list": return commentList(r);
            case "works/comment/add": return commentAdd(r);
            case "sns/follow/add": return follow(r, true);
            case "sns/follow/cancel": return follow(r, false);
            case "sns/follows": return follows(r);
            case "job/list": return jobList(r);
            case "job/follow/list": return jobFollowList(r);
            case "job/activity/list": return activityList(r);
            case "job/task/accept": return taskAccept(r);
            case "order/prepare": return orderPrepare(r);
            case "order/submit": return orderSubmit(r);
            case "order/alipay": return aliPay(r);
            case "order/wxpay": return wxPay(r);
            case "address/list": return addressList(r);
            case "address/add": return addressAdd(r);
            case "address/default": return addressDefault(r);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ envelope

    static JsonObject ok(String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ------------------------------------------------------------------ accounts

    private JsonObject checkUser(Req r) {
        String loginname = r.str("loginname") == null ? null : r.str("loginname").trim();
        boolean exists = store.memberByLoginname(loginname) != null;
        return ok(exists ? "该用户已注册" : "该用户不存在", new JsonPrimitive(exists));
    }

    private static boolean validLoginname(String loginname) {
        return loginname != null && (loginname.matches("^1\\d{10}$") || loginname.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$"));
    }

    private JsonObject sendVerifyCode(Req r) {
        String loginname = r.str("loginname") == null ? null : r.str("loginname").trim();
        String usage = r.str("usage");
        if (!validLoginname(loginname)) return fail("请输入正确的手机号或邮箱");
        if (!"reg".equals(usage) && !"findpwd".equals(usage)) return fail("验证码用途不正确");
        Store.Member m = store.memberByLoginname(loginname);
        if ("reg".equals(usage) && m != null && "true".equals(r.str("checkUser"))) return fail("该用户已注册");
        if ("findpwd".equals(usage) && m == null) return fail("该用户不存在");
        String code = String.format("%06d", store.codes.nextInt(1000000));
        store.verifyCodes.put(loginname + "|" + usage, code);
        // in place of the SMS / mail, the code goes to the output
        System.out.println("SMS to " + loginname + ": " + code);
        return ok("验证码已发送", new JsonPrimitive(code));
    }

    private JsonObject register(Req r) {
        String loginname = r.str("loginname") == null ? null : r.str("loginname").trim();
        String password = r.str("password");
        String code = r.str("code");
        if (!validLoginname(loginname)) return fail("请输入正确的手机号或邮箱");
        if (store.memberByLoginname(loginname) != null) return fail("该用户已注册");
        String sent = store.verifyCodes.get(loginname + "|reg");
        if (sent == null || !sent.equals(code)) return fail("验证码错误");
        if (password == null || password.length() < 6) return fail("密码至少6位");
        Store.Member m = new Store.Member();
        for (Store.Member other : store.members) m.id = Math.max(m.id, other.id);
        m.id++;
        if (loginname.contains("@")) m.email = loginname; else m.mobilephone = loginname;
        m.password = password;
        String nickname = r.str("nickname");
        m.nickname = nickname == null || nickname.trim().length() == 0 ? "DT用户" + m.id : nickname.trim();
        m.logo = "";
        m.signature = "";
        m.location = "";
        store.members.add(m);
        store.verifyCodes.remove(loginname + "|reg");
        signIn(r, m);
        return userReply("注册成功", m);
    }

    private JsonObject login(Req r) {
        String loginname = r.str("loginname") == null ? null : r.str("loginname").trim();
        Store.Member m = store.memberByLoginname(loginname);
        if (m == null) return fail("该用户不存在");
        if (!m.password.equals(r.str("password"))) return fail("密码错误");
        signIn(r, m);
        return userReply("登录成功", m);
    }

    private JsonObject resetPassword(Req r) {
        String loginname = r.str("loginname") == null ? null : r.str("loginname").trim();
        String password = r.str("password");
        Store.Member m = store.memberByLoginname(loginname);
        if (m == null) return fail("该用户不存在");
        String sent = store.verifyCodes.get(loginname + "|findpwd");
        if (sent == null || !sent.equals(r.str("code"))) return fail("验证码错误");
        if (password == null || password.length() < 6) return fail("密码至少6位");
        m.password = password;
        store.verifyCodes.remove(loginname + "|findpwd");
        return userReply("密码重置成功", m);
    }

    private void signIn(Req r, Store.Member m) {
        String session = UUID.randomUUID().toString().replace("-", "");
        store.sessions.put(session, m.id);
        r.newSession = session;
        r.memberId = m.id;
    }

    /** DTUser: {code, message, data:{member}}. */
    private JsonObject userReply(String message, Store.Member m) {
        JsonObject data = new JsonObject();
        data.add("member", memberJson(m, m.id));
        return ok(message, data);
    }

    private JsonObject profileUpdate(Req r) {
        Store.Member m = r.memberId == null ? null : store.member(r.memberId);
        if (m == null) return fail(LOGIN_FIRST);
        String nickname = r.str("nickname");
        if (nickname != null && nickname.trim().length() == 0) return fail("昵称不能为空");
        String logo = r.str("logo");
        if (logo != null && logo.length() > 0 && !logo.startsWith("http://") && !logo.startsWith("https://")
                && !store.uploads.containsKey(logo) && !store.files.containsKey(logo)) {
            return fail("头像文件不存在");
        }
        if (nickname != null) m.nickname = nickname.trim();
        if (r.str("signature") != null) m.signature = r.str("signature");
        if (r.str("location") != null) m.location = r.str("location");
        if (r.str("gender") != null) m.gender = (int) r.num("gender", m.gender);
        if (logo != null && logo.length() > 0) m.logo = server.fileUrl(logo);
        return userReply("编辑成功", m);
    }

    // ------------------------------------------------------------------ uploads (Qiniu)

    private JsonObject uploadToken(Req r) throws Exception {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", store.config.get("qiniuBucket"));
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64Url(policy.toString().getBytes("UTF-8"));
        String token = store.config.get("qiniuAccessKey") + ":" + sign(encoded) + ":" + encoded;
        store.uploadTokens.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        return ok("", data);
    }

    /** Null when the token is one this server issued, correctly signed and not expired; else the error. */
    String checkUploadToken(String token) throws Exception {
        // Qiniu checks only the access key, signature and deadline; this stub also requires that
        // uploadToken issued the token and recorded it in store.uploadTokens, so a correctly
        // signed token made anywhere else is refused as "bad token".
        if (token == null || !store.uploadTokens.contains(token)) return "bad token";
        String[] parts = token.split(":");
        if (parts.length != 3 || !parts[0].equals(store.config.get("qiniuAccessKey")) || !parts[1].equals(sign(parts[2]))) {
            return "bad token";
        }
        JsonObject policy = com.google.gson.JsonParser.parseString(
                new String(java.util.Base64.getUrlDecoder().decode(parts[2]), "UTF-8")).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) return "expired token";
        return null;
    }

    private String sign(String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(store.config.get("qiniuSecretKey").getBytes("UTF-8"), "HmacSHA1"));
        return base64Url(mac.doFinal(encodedPolicy.getBytes("UTF-8")));
    }

    private static String base64Url(byte[] data) {
        return java.util.Base64.getUrlEncoder().encodeToString(data);
    }

    /** Qiniu's etag of the bytes: 4 MB blocks, SHA-1, URL-safe base64 with a 0x16/0x96 prefix. */
    static String qiniuEtag(byte[] data) throws Exception {
        int block = 4 * 1024 * 1024;
        MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
        byte[] digest;
        byte prefix;
        if (data.length <= block) {
            digest = sha1.digest(data);
            prefix = 0x16;
        } else {
            for (int off = 0; off < data.length; off += block) {
                MessageDigest part = MessageDigest.getInstance("SHA-1");
                part.update(data, off, Math.min(block, data.length - off));
                sha1.update(part.digest());
            }
            digest = sha1.digest();
            prefix = (byte) 0x96;
        }
        byte[] out = new byte[digest.length + 1];
        out[0] = prefix;
        System.arraycopy(digest, 0, out, 1, digest.length);
        return base64Url(out);
    }

    // ------------------------------------------------------------------ members and works

    /** DTUser.MemberBean: the member with counts, and "me" for another viewer. */
    private JsonObject memberJson(Store.Member m, Long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        if (m.mobilephone != null) o.addProperty("mobilephone", m.mobilephone);
        if (m.email != null) o.addProperty("email", m.email);
        o.addProperty("nickname", m.nickname);
        o.addProperty("logo", server.fileUrl(m.logo));
        o.addProperty("signature", m.signature == null ? "" : m.signature);
        o.addProperty("location", m.location == null ? "" : m.location);
        o.addProperty("gender", m.gender);
        o.addProperty("isSigned", m.isSigned);
        o.addProperty("worksCount", store.worksCount(m.id));
        o.addProperty("likeCount", store.likeCount(m.id));
        if (viewer == null || viewer != m.id) o.add("me", meJson(viewer, m.id, null)); // none on one's own page
        return o;
    }

    /** UserWorks.Me: isLiked 1/0 (when a work is given), isFollowed 1 or absent (null), isSelf 1/0. */
    private JsonObject meJson(Long viewer, long memberId, Store.Work work) {
        JsonObject me = new JsonObject();
        if (work != null) me.addProperty("isLiked", viewer != null && store.like(viewer, work.id) != null ? 1 : 0);
        if (viewer != null && store.follow(viewer, memberId) != null) me.addProperty("isFollowed", 1);
        me.addProperty("isSelf", viewer != null && viewer == memberId ? 1 : 0);
        return me;
    }

    /** UserWorks.UserWork with its member, me, pictures and counts. */
    private JsonObject workJson(Store.Work w, Long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", w.id);
        o.addProperty("memberId", w.memberId);
        o.addProperty("title", w.title);
        o.addProperty("content", w.content);
        o.addProperty("videoUrl", w.videoUrl == null ? "" : w.videoUrl);
        o.addProperty("type", w.type);
        o.addProperty("createTime", w.createTime);
        o.addProperty("signPic", w.pictures.isEmpty() ? "" : server.fileUrl(w.pictures.get(0).key));
        o.addProperty("likedCount", store.likedCount(w.id));
        o.addProperty("commentedCount", store.commentedCount(w.id));
        Store.Member m = store.member(w.memberId);
        if (m != null) {
            JsonObject member = new JsonObject();
            member.addProperty("id", m.id);
            member.addProperty("nickname", m.nickname);
            member.addProperty("logo", server.fileUrl(m.logo));
            member.addProperty("signature", m.signature == null ? "" : m.signature);
            member.addProperty("isSigned", m.isSigned);
            o.add("member", member);
        }
        o.add("me", meJson(viewer, w.memberId, w));
        JsonArray pictures = new JsonArray();
        for (Store.Picture p : w.pictures) pictures.add(pictureJson(p));
        o.add("pictures", pictures);
        o.add("worksAttrs", new JsonArray());
        o.add("worksAttrValues", new JsonArray());
        return o;
    }

    private JsonObject pictureJson(Store.Picture p) {
        JsonObject o = new JsonObject();
        o.addProperty("thumbUrl", server.fileUrl(p.key));
        o.addProperty("w", p.w);
        o.addProperty("h", p.h);
        o.addProperty("preColor", p.preColor);
        o.addProperty("isSigned", p.isSigned);
        return o;
    }

    /** Cuts one page out of the list (currentPage from 1, pageSize default 10) and adds "pager". */
    private static <T> List<T> page(List<T> all, Req r, JsonObject out) {
        int pageSize = (int) r.num("pageSize", 10);
        if (pageSize <= 0) pageSize = 10;
        int currentPage = (int) Math.max(1, r.num("currentPage", 1));
        int totalPage = Math.max(1, (all.size() + pageSize - 1) / pageSize);
        JsonObject pager = new JsonObject();
        pager.addProperty("currentPage", currentPage);
        pager.addProperty("totalPage", totalPage);
        pager.addProperty("pageSize", pageSize);
        pager.addProperty("totalCount", all.size());
        out.add("pager", pager);
        int from = Math.min(all.size(), (currentPage - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private List<Store.Work> newestFirst(List<Store.Work> works) {
        List<Store.Work> list = new ArrayList<Store.Work>(works);
        Collections.sort(list, new Comparator<Store.Work>() {
            @Override
            public int compare(Store.Work a, Store.Work b) {
                int c = b.createTime.compareTo(a.createTime);
                return c != 0 ? c : Long.compare(b.id, a.id);
            }
        });
        return list;
    }

    private JsonArray worksArray(List<Store.Work> works, Long viewer) {
        JsonArray array = new JsonArray();
        for (Store.Work w : works) array.add(workJson(w, viewer));
        return array;
    }

    /** The member named by "memberId", or the signed-in member when it is missing or not positive. */
    private Store.Member memberParam(Req r) {
        long id = r.num("memberId", 0);
        if (id <= 0) id = r.memberId == null ? 0 : r.memberId;
        return store.member(id);
    }

    private JsonObject artistHome(Req r) {
        Store.Member m = memberParam(r);
        if (m == null) return fail(r.num("memberId", 0) <= 0 && r.memberId == null ? LOGIN_FIRST : "该用户不存在");
        JsonObject data = new JsonObject();
        data.add("member", memberJson(m, r.memberId));
        return ok("", data);
    }

    private JsonObject worksDaily(Req r) {
        JsonObject data = new JsonObject();
        data.add("workses", worksArray(page(newestFirst(store.works), r, data), r.memberId));
        return ok("", data);
    }

    private JsonObject worksList(Req r) {
        Store.Member m = memberParam(r);
        if (m == null) return fail(r.num("memberId", 0) <= 0 && r.memberId == null ? LOGIN_FIRST : "该用户不存在");
        List<Store.Work> own = new ArrayList<Store.Work>();
        for (Store.Work w : store.works) if (w.memberId == m.id) own.add(w);
        JsonObject data = new JsonObject();
        data.add("member", memberJson(m, r.memberId));
        data.add("workses", worksArray(page(newestFirst(own), r, data), r.memberId));
        return ok("", data);
    }

    private JsonObject worksLikes(Req r) {
        Store.Member m = memberParam(r);
        if (m == null) return fail(r.num("memberId", 0) <= 0 && r.memberId == null ? LOGIN_FIRST : "该用户不存在");
        List<Store.Like> likes = new ArrayList<Store.Like>();
        for (Store.Like l : store.likes) if (l.memberId == m.id) likes.add(l);
        Collections.sort(likes, new Comparator<Store.Like>() {
            @Override
            public int compare(Store.Like a, Store.Like b) {
                return b.createTime.compareTo(a.createTime);
            }
        });
        List<Store.Work> liked = new ArrayList<Store.Work>();
        for (Store.Like l : likes) {
            Store.Work w = store.work(l.worksId);
            if (w != null) liked.add(w);
        }
        JsonObject data = new JsonObject();
        data.add("workses", worksArray(page(liked, r, data), r.memberId));
        return ok("", data);
    }

    private JsonObject worksView(Req r) {
        Store.Work w = store.work(r.num("worksId", 0));
        if (w == null) return fail("作品不存在");
        JsonObject data = new JsonObject();
        data.add("works", workJson(w, r.memberId));
        return ok("", data);
    }

    private JsonObject like(Req r, boolean like) {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        Store.Work w = store.work(r.num("worksId", 0));
        if (w == null) return fail("作品不存在");
        Store.Like existing = store.like(r.memberId, w.id);
        if (like) {
            if (existing != null) return fail("已经喜欢过了");
            Store.Like l = new Store.Like();
            l.memberId = r.memberId;
            l.worksId = w.id;
            l.createTime = now();
            store.likes.add(l);
        } else {
            if (existing == null) return fail("还没有喜欢这个作品");
            store.likes.remove(existing);
        }
        JsonObject data = new JsonObject();
        data.addProperty("worksId", w.id);
        data.addProperty("likedCount", store.likedCount(w.id));
        data.addProperty("isLiked", like ? 1 : 0);
        return ok(like ? "喜欢成功" : "取消喜欢成功", data);
    }

    private JsonObject commentJson(Store.Comment c) {
        Store.Member m = store.member(c.memberId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("worksId", c.worksId);
        o.addProperty("memberId", c.memberId);
        o.addProperty("content", c.content);
        o.addProperty("nickname", m == null ? "" : m.nickname);
        o.addProperty("logo", m == null ? "" : server.fileUrl(m.logo));
        o.addProperty("createTime", c.createTime);
        return o;
    }

    private JsonObject commentList(Req r) {
        Store.Work w = store.work(r.num("worksId", 0));
        if (w == null) return fail("作品不存在");
        List<Store.Comment> list = new ArrayList<Store.Comment>();
        for (Store.Comment c : store.comments) if (c.worksId == w.id) list.add(c);
        Collections.sort(list, new Comparator<Store.Comment>() {
            @Override
            public int compare(Store.Comment a, Store.Comment b) {
                int c = b.createTime.compareTo(a.createTime);
                return c != 0 ? c : Long.compare(b.id, a.id);
            }
        });
        JsonObject data = new JsonObject();
        JsonArray comments = new JsonArray();
        for (Store.Comment c : page(list, r, data)) comments.add(commentJson(c));
        data.add("comments", comments);
        return ok("", data);
    }

    private JsonObject commentAdd(Req r) {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        Store.Work w = store.work(r.num("worksId", 0));
        if (w == null) return fail("作品不存在");
        String content = r.str("content");
        if (content == null || content.trim().length() == 0) return fail("评论内容不能为空");
        Store.Comment c = new Store.Comment();
        for (Store.Comment other : store.comments) c.id = Math.max(c.id, other.id);
        c.id++;
        c.worksId = w.id;
        c.memberId = r.memberId;
        c.content = content.trim();
        c.createTime = now();
        store.comments.add(c);
        return ok("评论成功", commentJson(c));
    }

    private JsonObject follow(Req r, boolean add) {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        Store.Member m = store.member(r.num("memberId", 0));
        if (m == null) return fail("该用户不存在");
        Store.Follow existing = store.follow(r.memberId, m.id);
        if (add) {
            if (m.id == r.memberId) return fail("不能关注自己");
            if (existing != null) return fail("已经关注过了");
            Store.Follow f = new Store.Follow();
            f.memberId = r.memberId;
            f.followId = m.id;
            store.follows.add(f);
        } else {
            if (existing == null) return fail("还没有关注");
            store.follows.remove(existing);
        }
        JsonObject data = new JsonObject();
        data.addProperty("memberId", m.id);
        data.addProperty("isFollowed", add ? 1 : 0);
        return ok(add ? "关注成功" : "取消关注成功", data);
    }

    /** UserAttention: the members memberId follows, each with up to picCnt pictures, and me. */
    private JsonObject follows(Req r) {
        Store.Member m = memberParam(r);
        if (m == null) return fail(r.num("memberId", 0) <= 0 && r.memberId == null ? LOGIN_FIRST : "该用户不存在");
        int picCnt = (int) r.num("picCnt", 3);
        List<Store.Member> followed = new ArrayList<Store.Member>();
        for (Store.Follow f : store.follows) {
            if (f.memberId == m.id && store.member(f.followId) != null) followed.add(store.member(f.followId));
        }
        JsonObject data = new JsonObject();
        JsonArray members = new JsonArray();
        for (Store.Member f : page(followed, r, data)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            o.addProperty("nickname", f.nickname);
            o.addProperty("logo", server.fileUrl(f.logo));
            o.addProperty("signature", f.signature == null ? "" : f.signature);
            o.addProperty("isSigned", f.isSigned);
            JsonArray pictures = new JsonArray();
            for (Store.Work w : newestFirst(store.works)) {
                if (w.memberId != f.id) continue;
                for (Store.Picture p : w.pictures) {
                    if (pictures.size() < picCnt) pictures.add(pictureJson(p));
                }
            }
            o.add("pictures", pictures);
            members.add(o);
        }
        data.add("members", members);
        data.add("me", meJson(r.memberId, m.id, null));
        return ok("", data);
    }

    // ------------------------------------------------------------------ activities and tasks

    /** Task.TaskChild: properties title/brief/image, state, recruited, order for the viewer. */
    private JsonObject taskJson(Store.Task t, Long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        JsonArray properties = new JsonArray();
        properties.add(property("title", t.title));
        properties.add(property("brief", t.brief));
        properties.add(property("image", server.fileUrl(t.image)));
        o.add("properties", properties);
        o.addProperty("state", t.state);
        o.addProperty("recruited", t.recruited);
        o.addProperty("order", viewer != null && store.ordered(viewer, t.id));
        return o;
    }

    private static JsonObject property(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("property", name);
        o.addProperty("value", value);
        return o;
    }

    /** Job / Job2: an activity card with its tasks. */
    private JsonObject activityJson(Store.Activity a, Long viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("title", a.title);
        o.addProperty("brief", a.brief);
        o.addProperty("image", server.fileUrl(a.image));
        o.addProperty("createTime", a.createTime);
        o.addProperty("attention", viewer != null && store.followsActivity(viewer, a.id));
        JsonArray tasks = new JsonArray();
        for (Store.Task t : a.tasks) tasks.add(taskJson(t, viewer));
        o.add("tasks", tasks);
        return o;
    }

    private JsonObject jobList(Req r) {
        JsonArray jobs = new JsonArray();
        for (Store.Activity a : store.activities) jobs.add(activityJson(a, r.memberId));
        JsonObject data = new JsonObject();
        data.add("jobs", jobs);
        return ok("", data);
    }

    /** The activities the signed-in member follows (a booking follows its activity). */
    private JsonObject jobFollowList(Req r) {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        JsonArray jobs = new JsonArray();
        for (Store.Activity a : store.activities) {
            if (store.followsActivity(r.memberId, a.id)) jobs.add(activityJson(a, r.memberId));
        }
        return ok("", jobs);
    }

    /** Job2List: activities paged; with "id" just that activity (pager 1/1). */
    private JsonObject activityList(Req r) {
        List<Store.Activity> list = new ArrayList<Store.Activity>();
        if (r.str("id") != null) {
            Store.Activity a = store.activity(r.num("id", 0));
            if (a == null) return fail("活动不存在");
            list.add(a);
        } else {
            list.addAll(store.activities);
        }
        JsonObject data = new JsonObject();
        JsonArray activities = new JsonArray();
        for (Store.Activity a : page(list, r, data)) activities.add(activityJson(a, r.memberId));
        data.add("activities", activities);
        return ok("", data);
    }

    /** Books a task for the signed-in member; answers the member's bookings (List<UserTask>). */
    private JsonObject taskAccept(Req r) {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        int taskId = (int) r.num("taskId", 0);
        Store.Task t = store.task(taskId);
        if (t == null) return fail("任务不存在");
        if (store.ordered(r.memberId, taskId)) return fail("您已经预约过这个任务了");
        if (t.state != 1) return fail("任务已结束");
        Store.Activity a = store.activityOfTask(taskId);
        t.recruited++;
        Store.TaskOrder o = new Store.TaskOrder();
        for (Store.TaskOrder other : store.taskOrders) o.id = Math.max(o.id, other.id);
        o.id++;
        o.taskId = taskId;
        o.activityId = a.id;
        o.memberId = r.memberId;
        o.createTime = now();
        store.taskOrders.add(o);
        if (!store.followsActivity(r.memberId, a.id)) {
            Store.JobFollow f = new Store.JobFollow();
            f.memberId = r.memberId;
            f.activityId = a.id;
            store.jobFollows.add(f);
        }
        JsonArray tasks = new JsonArray();
        for (Store.TaskOrder booked : store.taskOrders) {
            if (booked.memberId != r.memberId) continue;
            Store.Task bt = store.task(booked.taskId);
            JsonObject u = new JsonObject();
            u.addProperty("id", booked.id);
            u.addProperty("taskId", booked.taskId);
            u.addProperty("activityId", booked.activityId);
            u.addProperty("memberId", booked.memberId);
            u.addProperty("title", bt == null ? "" : bt.title);
            u.addProperty("createTime", booked.createTime);
            tasks.add(u);
        }
        return ok("预约成功", tasks);
    }

    // ------------------------------------------------------------------ orders and payment

    private JsonObject addressJson(Store.Address a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("memberId", a.memberId);
        o.addProperty("consignee", a.consignee);
        o.addProperty("mobilephone", a.mobilephone);
        o.addProperty("addressAll", a.addressAll);
        o.addProperty("isDefault", a.isDefault);
        return o;
    }

    private JsonArray addressesJson(long memberId) {
        JsonArray array = new JsonArray();
        for (Store.Address a : store.addressesOf(memberId)) array.add(addressJson(a));
        return array;
    }

    /** GoodsParameters: the work's products (with properties 124 frame / 126 size and SKUs), a new sn, the addresses. */
    private JsonObject orderPrepare(Req r) {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        Store.Work w = store.work(r.num("workId", 0));
        if (w == null) return fail("作品不存在");
        List<Store.Product> products = store.productsOfWork(w.id);
        if (products.isEmpty()) return fail("该作品暂不出售");
        JsonArray productsJson = new JsonArray();
        for (Store.Product p : products) {
            JsonObject product = new JsonObject();
            product.addProperty("id", p.id);
            product.addProperty("name", p.name);
            product.addProperty("worksId", p.worksId);
            JsonArray skus = new JsonArray();
            for (Store.Sku s : p.skus) {
                JsonObject sku = new JsonObject();
                sku.addProperty("id", s.id);
                sku.addProperty("properties", s.properties);
                sku.addProperty("price", s.price);
                sku.addProperty("image", server.fileUrl(s.image));
                skus.add(sku);
            }
            JsonObject properties = new JsonObject();
            for (Store.PropertyValue v : store.propertyValues) {
                if (!properties.has(v.propertyName)) properties.add(v.propertyName, new JsonArray());
                JsonObject value = new JsonObject();
                value.addProperty("id", v.id);
                value.addProperty("propertyId", v.propertyId);
                value.addProperty("propertyName", v.propertyName);
                value.addProperty("valueName", v.valueName);
                properties.getAsJsonArray(v.propertyName).add(value);
            }
            JsonObject item = new JsonObject();
            item.add("product", product);
            item.add("productSKUs", skus);
            item.add("properties", properties);
            productsJson.add(item);
        }
        Store.Order o = new Store.Order();
        o.sn = String.format("DT%s%04d", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), store.orders.size() + 1);
        o.memberId = r.memberId;
        o.worksId = w.id;
        o.state = "prepared";
        o.createTime = now();
        store.orders.add(o);
        JsonObject data = new JsonObject();
        data.add("products", productsJson);
        data.addProperty("sn", o.sn);
        data.add("addresses", addressesJson(r.memberId));
        return ok("", data);
    }

    /** Submits the prepared order sn: sku of the work's products, count > 0, the member's address. Answers the sn. */
    private JsonObject orderSubmit(Req r) {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        Store.Order o = r.str("sn") == null ? null : store.order(r.str("sn"));
        if (o == null || o.memberId != r.memberId) return fail("订单不存在");
        if (!"prepared".equals(o.state)) return fail("订单已提交");
        int skuId = (int) r.num("sku", -1);
        Store.Product product = null;
        Store.Sku sku = null;
        for (Store.Product p : store.productsOfWork(o.worksId)) {
            for (Store.Sku s : p.skus) {
                if (s.id == skuId) {
                    product = p;
                    sku = s;
                }
            }
        }
        if (sku == null) return fail("请选择商品规格");
        long productId = r.num("productId", -1);
        if (productId > 0 && productId != product.id) return fail("商品不存在");
        int count = (int) r.num("count", 0);
        if (count <= 0) return fail("购买数量不正确");
        Store.Address address = null;
        for (Store.Address a : store.addressesOf(r.memberId)) if (a.id == r.num("addressId", 0)) address = a;
        if (address == null) return fail("请选择收货地址");
        o.productId = product.id;
        o.skuId = sku.id;
        o.count = count;
        o.addressId = address.id;
        o.amount = sku.price * count;
        o.state = "submitted";
        return ok("订单提交成功", new JsonPrimitive(o.sn));
    }

    private Store.Order payableOrder(Req r) {
        Store.Order o = r.str("sn") == null ? null : store.order(r.str("sn"));
        if (o == null || o.memberId != r.memberId || !"submitted".equals(o.state)) return null;
        return o;
    }

    private static String md5Hex(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** AliPayParameter: the signed Alipay order string (mobile.securitypay.pay) for the sn. */
    private JsonObject aliPay(Req r) throws Exception {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        Store.Order o = payableOrder(r);
        if (o == null) return fail("订单不存在或未提交");
        Store.Work w = store.work(o.worksId);
        Store.Product p = null;
        for (Store.Product each : store.products) if (each.id == o.productId) p = each;
        String content = "partner=\"" + store.config.get("alipayPartner") + "\""
                + "&seller_id=\"" + store.config.get("alipaySeller") + "\""
                + "&out_trade_no=\"" + o.sn + "\""
                + "&subject=\"" + (p == null ? w.title : p.name) + "\""
                + "&body=\"" + w.title + " x" + o.count + "\""
                + "&total_fee=\"" + String.format("%.2f", o.amount) + "\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
        String source = content + "&sign=\"" + md5Hex(content + store.config.get("alipayKey")) + "\"&sign_type=\"MD5\"";
        JsonObject data = new JsonObject();
        data.addProperty("sn", o.sn);
        data.addProperty("source", source);
        return ok("", data);
    }

    /** WeichatPayParameter: WeChat app-pay fields for the sn, signed as WeChat does (MD5 with the API key). */
    private JsonObject wxPay(Req r) throws Exception {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        Store.Order o = payableOrder(r);
        if (o == null) return fail("订单不存在或未提交");
        // WeChat issues the prepay id through its unified-order call, but here it is built locally
        // from the current time and the first 16 hex digits of the sn's MD5, so it is not an id
        // WeChat issued. It is stored on the order, so later wxPay calls for the same sn return
        // the same id with a fresh nonce, timestamp and sign.
        if (o.prepayId == null) {
            o.prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + md5Hex(o.sn).substring(0, 16);
        }
        String appId = store.config.get("wxAppID");
        String mchId = store.config.get("wxMchID");
        String nonce = UUID.randomUUID().toString().replace("-", "");
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String packageValue = "Sign=WXPay";
        String sign = md5Hex("appid=" + appId + "&noncestr=" + nonce + "&package=" + packageValue + "&partnerid=" + mchId
                + "&prepayid=" + o.prepayId + "&timestamp=" + timeStamp + "&key=" + store.config.get("wxApiKey")).toUpperCase();
        JsonObject data = new JsonObject();
        data.addProperty("appID", appId);
        data.addProperty("mchID", mchId);
        data.addProperty("packageValue", packageValue);
        data.addProperty("timeStamp", timeStamp);
        data.addProperty("prepareID", o.prepayId);
        data.addProperty("noncestr", nonce);
        data.addProperty("sign", sign);
        return ok("", data);
    }

    // ------------------------------------------------------------------ addresses

    /** The member's addresses. */
    private JsonObject addressList(Req r) {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        return ok("", addressesJson(r.memberId));
    }

    /** Adds an address (consignee, mobilephone, address = the full address, optional isDefault=1); the first one is the default. */
    private JsonObject addressAdd(Req r) {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        String consignee = r.str("consignee");
        String mobilephone = r.str("mobilephone");
        String addressAll = r.str("address");
        if (consignee == null || consignee.trim().length() == 0 || mobilephone == null || mobilephone.trim().length() == 0
                || addressAll == null || addressAll.trim().length() == 0) {
            return fail("请填写完整的收货信息");
        }
        Store.Address a = new Store.Address();
        for (Store.Address other : store.addresses) a.id = Math.max(a.id, other.id);
        a.id++;
        a.memberId = r.memberId;
        a.consignee = consignee.trim();
        a.mobilephone = mobilephone.trim();
        a.addressAll = addressAll.trim();
        boolean first = store.addressesOf(r.memberId).isEmpty();
        if (first || r.num("isDefault", 0) == 1) {
            for (Store.Address other : store.addressesOf(r.memberId)) other.isDefault = 0;
            a.isDefault = 1;
        }
        store.addresses.add(a);
        return ok("添加成功", addressJson(a));
    }

    /** Makes addressId the member's default; answers the member's addresses. */
    private JsonObject addressDefault(Req r) {
        if (r.memberId == null) return fail(LOGIN_FIRST);
        long id = r.num("addressId", 0);
        Store.Address chosen = null;
        for (Store.Address a : store.addressesOf(r.memberId)) if (a.id == id) chosen = a;
        if (chosen == null) return fail("地址不存在");
        for (Store.Address a : store.addressesOf(r.memberId)) a.isDefault = a == chosen ? 1 : 0;
        return ok("设置成功", addressesJson(r.memberId));
    }

    // ------------------------------------------------------------------ share page

    /** The page a shared work links to (GET share/works?worksId=), or null for an unknown work. */
    String sharePage(String worksId) {
        long id;
        try {
            id = Long.parseLong(worksId);
        } catch (Exception e) {
            return null;
        }
        Store.Work w = store.work(id);
        if (w == null) return null;
        Store.Member m = store.member(w.memberId);
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>《").append(escape(w.title))
                .append("》 - DT</title></head><body><h1>《").append(escape(w.title)).append("》</h1><p>")
                .append(escape(m == null ? "" : m.nickname)).append("</p>");
        for (Store.Picture p : w.pictures) {
            html.append("<img src=\"").append(server.fileUrl(p.key)).append("\" width=\"").append(p.w)
                    .append("\" height=\"").append(p.h).append("\">");
        }
        html.append("<p>").append(escape(w.content)).append("</p><p>喜欢 ").append(store.likedCount(w.id))
                .append(" · 评论 ").append(store.commentedCount(w.id)).append("</p></body></html>");
        return html.toString();
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
