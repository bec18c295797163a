/*
 * Lets the user pick a province and then one of its cities on two WheelViews, filled from the
 * fixed AREAS table. Turning the province wheel rebuilds the city wheel, and commit returns the
 * chosen pair to the caller as an activity result. Each wheel gets a small adapter that makes
 * fixed-height centred text rows, which the wheel reuses as it scrolls. The province wheel's
 * change listener keeps the city wheel in step with the province index, so the city index always
 * points into the current province's row.
 */
package com.zenreria.ui.city.citySelectorActivity;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenreria.ui.R;
import com.zenreria.ui.activity.BaseActivity;
import com.zenreria.ui.city.citySelectorAdapter.WheelViewAdapter;
import com.zenreria.ui.city.citySelectorWidget.WheelView;

/**
 * Picks a province and a city on two wheels; the result "data" is "province-city".
 */
public class CitySelectorActivity extends BaseActivity {
    /**
     * Returned by setTag for BaseActivity.
     */
    private static final String TAG = "CitySelectorActivity";

    // Province, then its prefecture-level cities
    private static final String[][] AREAS = {
            {"北京市", "北京市"},
            {"天津市", "天津市"},
            {"上海市", "上海市"},
            {"重庆市", "重庆市"},
            {"河北省", "石家庄市", "唐山市", "秦皇岛市", "邯郸市", "邢台市", "保定市", "张家口市", "承德市", "沧州市", "廊坊市", "衡水市"},
            {"山西省", "太原市", "大同市", "阳泉市", "长治市", "晋城市", "朔州市", "晋中市", "运城市", "忻州市", "临汾市", "吕梁市"},
            {"内蒙古自治区", "呼和浩特市", "包头市", "乌海市", "赤峰市", "通辽市", "鄂尔多斯市", "呼伦贝尔市", "巴彦淖尔市", "乌兰察布市", "兴安盟", "锡林郭勒盟", "阿拉善盟"},
            {"辽宁省", "沈阳市", "大连市", "鞍山市", "抚顺市", "本溪市", "丹东市", "锦州市", "营口市", "阜新市", "辽阳市", "盘锦市", "铁岭市", "朝阳市", "葫芦岛市"},
            {"吉林省", "长春市", "吉林市", "四平市", "辽源市", "通化市", "白山市", "松原市", "白城市", "延边朝鲜族自治州"},
            {"黑龙江省", "哈尔滨市", "齐齐哈尔市", "鸡西市", "鹤岗市", "双鸭山市", "大庆市", "伊春市", "佳木斯市", "七台河市", "牡丹江市", "黑河市", "绥化市", "大兴安岭地区"},
            {"江苏省", "南京市", "无锡市", "徐州市", "常州市", "苏州市", "南通市", "连云港市", "淮安市", "盐城市", "扬州市", "镇江市", "泰州市", "宿迁市"},
            {"浙江省", "杭州市", "宁波市", "温州市", "嘉兴市", "湖州市", "绍兴市", "金华市", "衢州市", "舟山市", "台州市", "丽水市"},
            {"安徽省", "合肥市", "芜湖市", "蚌埠市", "淮南市", "马鞍山市", "淮北市", "铜陵市", "安庆市", "黄山市", "滁州市", "阜阳市", "宿州市", "六安市", "亳州市", "池州市", "宣城市"},
            {"福建省", "福州市", "厦门市", "莆田市", "三明市", "泉州市", "漳州市", "南平市", "龙岩市", "宁德市"},
            {"江西省", "南昌市", "景德镇市", "萍乡市", "九江市", "新余市", "鹰潭市", "赣州市", "吉安市", "宜春市", "抚州市", "上饶市"},
            {"山东省", "济南市", "青岛市", "淄博市", "枣庄市", "东营市", "烟台市", "潍坊市", "济宁市", "泰安市", "威海市", "日照市", "临沂市", "德州市", "聊城市", "滨州市", "菏泽市"},
            {"河南省", "郑州市", "开封市", "洛阳市", "平顶山市", "安阳市", "鹤壁市", "新乡市", "焦作市", "濮阳市", "许昌市", "漯河市", "三门峡市", "南阳市", "商丘市", "信阳市", "周口市", "驻马店市", "济源市"},
            {"湖北省", "武汉市", "黄石市", "十堰市", "宜昌市", "襄阳市", "鄂州市", "荆门市", "孝感市", "荆州市", "黄冈市", "咸宁市", "随州市", "恩施土家族苗族自治州", "仙桃市", "潜江市", "天门市", "神农架林区"},
            {"湖南省", "长沙市", "株洲市", "湘潭市", "衡阳市", "邵阳市", "岳阳市", "常德市", "张家界市", "益阳市", "郴州市", "永州市", "怀化市", "娄底市", "湘西土家族苗族自治州"},
            {"广东省", "广州市", "韶关市", "深圳市", "珠海市", "汕头市", "佛山市", "江门市", "湛江市", "茂名市", "肇庆市", "惠州市", "梅州市", "汕尾市", "河源市", "阳江市", "清远市", "东莞市", "中山市", "潮州市", "揭阳市", "云浮市"},
            {"广西壮族自治区", "南宁市", "柳州市", "桂林市", "梧州市", "北海市", "防城港市", "钦州市", "贵港市", "玉林市", "百色市", "贺州市", "河池市", "来宾市", "崇左市"},
            {"海南省", "海口市", "三亚市", "三沙市", "儋州市"},
            {"四川省", "成都市", "自贡市", "攀枝花市", "泸州市", "德阳市", "绵阳市", "广元市", "遂宁市", "内江市", "乐山市", "南充市", "眉山市", "宜宾市", "广安市", "达州市", "雅安市", "巴中市", "资阳市", "阿坝藏族羌族自治州", "甘孜藏族自治州", "凉山彝族自治州"},
            {"贵州省", "贵阳市", "六盘水市", "遵义市", "安顺市", "毕节市", "铜仁市", "黔西南布依族苗族自治州", "黔东南苗族侗族自治州", "黔南布依族苗族自治州"},
            {"云南省", "昆明市", "曲靖市", "玉溪市", "保山市", "昭通市", "丽江市", "普洱市", "临沧市", "楚雄彝族自治州", "红河哈尼族彝族自治州", "文山壮族苗族自治州", "西双版纳傣族自治州", "大理白族自治州", "德宏傣族景颇族自治州", "怒江傈僳族自治州", "迪庆藏族自治州"},
            {"西藏自治区", "拉萨市", "日喀则市", "昌都市", "林芝市", "山南市", "那曲市", "阿里地区"},
            {"陕西省", "西安市", "铜川市", "宝鸡市", "咸阳市", "渭南市", "延安市", "汉中市", "榆林市", "安康市", "商洛市"},
            {"甘肃省", "兰州市", "嘉峪关市", "金昌市", "白银市", "天水市", "武威市", "张掖市", "平凉市", "酒泉市", "庆阳市", "定西市", "陇南市", "临夏回族自治州", "甘南藏族自治州"},
            {"青海省", "西宁市", "海东市", "海北藏族自治州", "黄南藏族自治州", "海南藏族自治州", "果洛藏族自治州", "玉树藏族自治州", "海西蒙古族藏族自治州"},
            {"宁夏回族自治区", "银川市", "石嘴山市", "吴忠市", "固原市", "中卫市"},
            {"新疆维吾尔自治区", "乌鲁木齐市", "克拉玛依市", "吐鲁番市", "哈密市", "昌吉回族自治州", "博尔塔拉蒙古自治州", "巴音郭楞蒙古自治州", "阿克苏地区", "克孜勒苏柯尔克孜自治州", "喀什地区", "和田地区", "伊犁哈萨克自治州", "塔城地区", "阿勒泰地区"},
            {"台湾省", "台北市", "新北市", "桃园市", "台中市", "台南市", "高雄市"},
            {"香港特别行政区", "香港"},
            {"澳门特别行政区", "澳门"},
    };

    /**
     * Both wheels are looked up in onViewCreated; the city wheel's adapter is replaced each time
     * the province changes.
     */
    private WheelView provinceWheel;
    private WheelView cityWheel;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public int getContentViewID() {
        return R.layout.activity_city_selector;
    }

    @Override
    public void onViewCreated() {
        provinceWheel = (WheelView) findViewById(R.id.province);
        cityWheel = (WheelView) findViewById(R.id.city);
        // Column 0 of every AREAS row is the province name, so the province wheel's index is also
        // the AREAS row index.
        String[] provinces = new String[AREAS.length];
        for (int i = 0; i < AREAS.length; i++) provinces[i] = AREAS[i][0];
        provinceWheel.setViewAdapter(new TextRowAdapter(this, provinces));
        // The listener fires on every change of the current province, also in the middle of a drag
        // or fling, and setViewAdapter puts the city wheel back on its first city each time.
        provinceWheel.addChangingListener((wheel, oldValue, newValue) -> showCities(newValue));
        // setViewAdapter resets the province wheel to item 0 without notifying listeners, so the
        // first province's cities are filled in directly.
        showCities(0);

        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.commit).setOnClickListener(v -> {
            // The city wheel's index is offset by one in the row because element 0 is the
            // province. For example, city item 2 of the fifth row is AREAS[4][3].
            String[] area = AREAS[provinceWheel.getCurrentItem()];
            Intent data = new Intent();
            // For the first row both entries are the same name, so the result repeats that name on
            // both sides of the hyphen.
            data.putExtra("data", area[0] + "-" + area[cityWheel.getCurrentItem() + 1]);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    /**
     * Shows the cities of AREAS row province. Every row has at least two entries, so the city list
     * is never empty.
     */
    private void showCities(int province) {
        String[] area = AREAS[province];
        String[] cities = new String[area.length - 1];
        // Copies elements 1 to the end. For example, a row of 12 entries gives 11 cities.
        System.arraycopy(area, 1, cities, 0, cities.length);
        cityWheel.setViewAdapter(new TextRowAdapter(this, cities));
    }

    /** One centred text row per name; blank rows of the same height fill the wheel past its ends. */
    private static class TextRowAdapter implements WheelViewAdapter {
        private final Context context;
        private final String[] names;

        /**
         * The names array is kept without copying and is read by index on every draw.
         */
        TextRowAdapter(Context context, String[] names) {
            this.context = context;
            this.names = names;
        }

        @Override
        public int getItemsCount() {
            return names.length;
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView row = row(convertView);
            row.setText(names[index]);
            return row;
        }

        /**
         * Fills the padding rows above the first name and below the last one, so the selected name
         * can still sit in the middle.
         */
        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            TextView row = row(convertView);
            row.setText("");
            return row;
        }

        /**
         * Reuses a recycled row when the wheel passes a TextView back; otherwise it builds and
         * styles a new one.
         */
        private TextView row(View convertView) {
            if (convertView instanceof TextView) {
                return (TextView) convertView;
            }
            TextView row = new TextView(context);
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Converts 4 dp to pixels for the side padding. At density 2 this gives 8 px.
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
            row.setPadding(pad, 0, pad, 0);
            // every row (blank ones too) has the same height, so the wheel's rows line up
            row.setHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm));
            row.setGravity(Gravity.CENTER);
            // not setSingleLine: a horizontally scrolling row is only centred once attached to a window
            row.setMaxLines(1);
            // Long names, such as the autonomous prefectures, end with an ellipsis instead of
            // wrapping.
            row.setEllipsize(TextUtils.TruncateAt.END);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.rgb(51, 51, 51));
            return row;
        }

        // The names never change (each province gets a new adapter), so there is nothing to observe.
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }
}
