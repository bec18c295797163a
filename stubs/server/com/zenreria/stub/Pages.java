package com.zenreria.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in's web pages, plain HTML of its own: help, agreements, admin pages, banners,
 * the article preview and the pages of light ({@code /p/{plan}/{stage}.html}) and long
 * ({@code /article/{id}.html}) articles. Their links call the app's JS object {@code zenreria} the
 * way the real pages do, with the ids of the page's own query; an article page links its serial's goods on sale,
 * the other pages all goods on sale and all groups. Also the flop wall's results.
 */
class Pages {
    private static final Pattern LIGHT = Pattern.compile(".*/p/(\\d+)/(\\d+)\\.html");
    private static final Pattern LONG = Pattern.compile(".*/article/(\\d+)\\.html");
    private static final Map<String, String> TITLES = new LinkedHashMap<>();
    /** The pages' picture (shared and viewed large): a plain green square. */
    static final String PICTURE = "https://www.app-host.example/images/share.png";
    private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAEAAAABACAIAAAAlC+aJAAAAT0lEQVR42u3P"
            + "QQkAAAgEsAvow6ZWNIJvYbACS02/FgEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQEBAQGBywIwPbEt3ZFaCAAAAABJRU5ErkJggg==");

    static {
        TITLES.put("/honour/index.html", "荣誉说明");
        TITLES.put("/teach/index.html", "新手教程");
        TITLES.put("/duty/copyright.html", "版权声明");
        TITLES.put("/duty/vip-agreement.html", "会员服务协议");
        TITLES.put("/android/notice.html", "提醒设置帮助");
        TITLES.put("/manage/user.html", "用户管理");
        TITLES.put("/manage/plan.html", "连载管理");
        TITLES.put("/manage/group.html", "圈子管理");
        TITLES.put("/manage/app.html", "实习管理");
        TITLES.put("/activity/index.html", "活动");
        TITLES.put("/tips.html", "连载小贴士");
    }

    private final Backend backend;

    Pages(Backend backend) {
        this.backend = backend;
        backend.on("*.html", this::page);
        backend.on("/images/share.png", r -> PNG);
        backend.on("DrawPicCtrl/showFlopWall", r -> {
            JsonArray wall = backend.catalog.getAsJsonObject("web").getAsJsonObject("flopWalls")
                    .getAsJsonArray(String.valueOf(r.param("gatherId")));
            return wall == null ? Backend.fail("作品不存在") : Backend.ok(wall);
        });
    }

    private Object page(StubServer.Request r) {
        String uid = r.param("uid") != null ? r.param("uid") : String.valueOf(r.param("viewer"));
        List<String[]> links = new ArrayList<>();
        Matcher light = LIGHT.matcher(r.path);
        Matcher article = LONG.matcher(r.path);
        String title;
        if (light.matches() || article.matches()) {
            String stage = light.matches() ? light.group(2) : article.group(1);
            JsonObject of = backend.plans.stages.get(Plans.number(stage));  // a long article's id is its stage's
            String plan = light.matches() ? light.group(1) : of == null ? "" : of.get("planId").getAsString();
            title = light.matches() ? "连载 " + plan + " · 阶段 " + stage : "长文 " + stage;
            String link = "https://www.app-host.example" + r.path + "?uid=" + uid;
            String cover = PICTURE;
            links.add(link("分享信息", "moreAction", "{\"title\":\"" + title + "\",\"desc\":\"轻想连载\",\"link\":\""
                    + link + "\",\"imgUrl\":\"" + cover + "\"}"));
            links.add(link("作者", "openHomePage", uid));
            links.add(link("连载", "openPlan", uid, plan));
            links.add(link("评论", "openComment", uid, plan, stage));
            links.add(link("赞", "openParise", uid, plan, stage));
            links.add(link("标签", "openTag", "读书"));
            links.add(link("看大图", "viewPics", cover + "," + cover, 1, false));
            links.add(link("私信作者", "lightChat", uid, "作者", "", String.valueOf(r.param("sid"))));
            links.add(link("继续记录", "recordPlan", plan, "", ""));
            links.add(link("分享到QQ", "webShare", title, "轻想连载", link, cover, "1"));
            links.add(link("分享到微信", "webShare", title, "轻想连载", link, cover, "3"));
            links.add(link("更多", "openShare"));
            goods(links, plan);
        } else if (r.path.endsWith("/androidPreviewArticle.html")) {
            title = "预览";
            links.add(link("主题", "setArticleTheme", "2"));
            links.add(link("音乐", "playMusic"));
        } else if (TITLES.containsKey(r.path)) {
            title = TITLES.get(r.path);
            links.add(link("会员", "openVip"));
            goods(links, null);
            for (JsonObject group : backend.groups.groups.values()) {
                if (group.get("status").getAsInt() == 1) {
                    links.add(link("圈子 " + group.get("name").getAsString(), "openGroup", group.get("groupId").getAsString()));
                }
            }
            links.add(link("心愿", "openWish", ""));
            links.add(link("许个心愿", "creatWish"));
            links.add(link("心愿广场", "openWishSquare"));
            links.add(link("往期连载", "openPast", uid));
            links.add(link("明星", "openStar", r.param("starId") != null ? r.param("starId") : "1"));
            links.add(link("你的照片我来画", "openFlop", r.param("gatherId") != null ? r.param("gatherId") : "1"));
            links.add(link("上传图片", "uploadFile", "image", "2", "uploaded", String.valueOf(r.param("sid"))));
            links.add(link("检查更新", "getAppUpdate"));
            links.add(link("去评分", "openMarket"));
            links.add(link("提示", "toast", title));
            links.add(link("加载中", "openLoading", ""));
            links.add(link("加载完成", "closeLoading"));
        } else {
            return null;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(title).append("</title></head>\n<body><h1>").append(title).append("</h1>\n");
        for (String[] l : links) {
            html.append("<p><a href=\"javascript:").append(l[1].replace("\"", "&quot;")).append("\">")
                    .append(l[0]).append("</a></p>\n");
        }
        return html.append("</body></html>\n").toString();
    }

    /** One link a product on sale (of the serial {@code plan}; all when null). */
    private void goods(List<String[]> links, String plan) {
        for (JsonObject product : backend.shop.onSale(plan)) {
            links.add(link("商品 " + product.get("title").getAsString(), "openGoods", product.get("productId").getAsString()));
        }
    }

    /** A link that calls zenreria.method(args): strings quoted, numbers and booleans as they are. */
    private static String[] link(String text, String method, Object... args) {
        StringBuilder call = new StringBuilder("zenreria.").append(method).append('(');
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            call.append(i > 0 ? "," : "").append(a instanceof String
                    ? "'" + ((String) a).replace("\\", "\\\\").replace("'", "\\'") + "'" : a);
        }
        return new String[]{text, call.append(')').toString()};
    }
}
