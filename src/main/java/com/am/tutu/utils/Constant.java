/*
 * Collects the app's shared constants as interface fields, which Java makes implicitly public,
 * static and final. These are server endpoint URLs built on one base prefix, keys for stored
 * values and screen-to-screen extras, user-facing messages, option arrays for pickers, and long
 * help texts. The URL strings are compile-time constant expressions, so the compiler copies their
 * values into each class that uses them. The arrays are shared objects: writing to an element
 * changes it for every reader.
 */
package com.am.tutu.utils;

public interface Constant {
    String TAG = "zm_tutu";
    String TAG2 = "zsq_tutu";
    String DATABASES = "rabbit.db";

    String NETADDRESS = "203.0.113.10";
    /**
     * Every URL_ constant below is built as PREFIX plus a path, so the host and base path are set
     * only here and in IMAGEPATH.
     */
    String PREFIX = "https://" + NETADDRESS + "/rabbit2/";
    String IMAGEPATH = "http://" + NETADDRESS + "/rabbit2/pic/";
    String IMAGEPATH2 = ".html";

    String STATUS = "status";
    /**
     * The success code is a String, so it must be compared with equals rather than as a number.
     */
    String SUCCESS_STATUS = "200";
    /**
     * LOGINTIU and LOGIN_TIME both hold "first", so a store keyed by either name reads and writes
     * the same entry.
     */
    String LOGINTIU = "first";

    String RABBIT_NUM = "rabbitNum";
    String RABBIT_ID = "rabbitId";

    /**
     * URL_CODE, URL_REGISTER and URL_PHONE are the same string, so they reach the same endpoint.
     * Changing only one of them would split the callers between two servers' paths.
     */
    String URL_CODE = PREFIX + "farm/user-register.html?type=json";
    String URL_REGISTER = PREFIX + "farm/user-register.html?type=json";
    String URL_SIGN = PREFIX + "farm/user-login.html?type=json";
    String URL_FORGET = PREFIX + "farm/forget-password.html?type=json";
    String URL_DAYS = PREFIX + "farm/update-farm-day.html?type=json";
    String URL_HOURSE_INIT = PREFIX + "farm/farm-process-api.html?type=json";
    /**
     * This has the same path as URL_CURRENT_DAYS plus methodType=get, so the two differ only by
     * that query parameter.
     */
    String URL_FARM_INFO = PREFIX + "farm/farm-process.html?type=json&methodType=get";
    String URL_CURRENT_DAYS = PREFIX + "farm/farm-process.html?type=json";
    String URL_PERSON_INFO = PREFIX + "farm/update-farm-account.html?type=json";
    String URL_CHANGE_PASSWORD = PREFIX + "farm/change-password.html?type=json";
    String URL_CHANGE_INPASSWORD = PREFIX + "farm/change-pay-password.html?type=json";
    String URL_FEEDBACK = PREFIX + "feedback/add-feed-back.html?type=json";
    /**
     * This has no query string, unlike most URLs here, so any parameters added to it must start
     * with "?".
     */
    String URL_ATTENTION = PREFIX + "farm/soft-attention.html";
    /**
     * The id parameter is fixed at 1 in the string itself rather than supplied by the caller.
     */
    String URL_CHILD_DAYS = PREFIX + "farm/update-farm-day.html?type=json&id=1";
    String URL_INPSD_SUGN = PREFIX + "farm/get-farm-account.html?type=json";

    String URL_SIGN_BYPHONE = PREFIX + "thirdlogin/phone-login.html?type=json";
    /**
     * URL_SIGN_BYPHONE, URL_GET_CODE and URL_SIGN_PHONE are identical, so sending a code and
     * logging in by phone go to one endpoint.
     */
    String URL_GET_CODE = PREFIX + "thirdlogin/phone-login.html?type=json";
    String URL_THIRD_SIGN = PREFIX + "thirdlogin/third-login.html?type=json";
    /**
     * This ends in "?", so parameters are appended straight after it with no leading "?" or "&".
     */
    String URL_SYNC = PREFIX + "sync/sync-server.html?";
    String URL_SIGN_PHONE = PREFIX + "thirdlogin/phone-login.html?type=json";
    String URL_PHONE = PREFIX + "farm/user-register.html?type=json";
    String URL_DETECTION = PREFIX + "sync/check-update.html?type=json";

    String URL_GET_IMAGE = PREFIX + "settingconfig/setting-config.html?type=json";
    /**
     * URL_KEYWORD_RABBIT and URL_RABBIT_LIST are identical strings.
     */
    String URL_KEYWORD_RABBIT = PREFIX + "rabbits/rabbit-count.html?type=json";
    String URL_ALL_RABBIT = PREFIX + "rabbits/rabbit.html?type=json";
    String URL_RABBIT_INFO = PREFIX + "rabbits/rabbit-detail.html?type=json";
    String URL_RABBIT_INIT = PREFIX + "rabbits/rabbit-process.html?type=json";
    String URL_RABBIT_LIST = PREFIX + "rabbits/rabbit-count.html?type=json";
    String URL_RABBIT = PREFIX + "rabbits/rabbit-get.html?type=json";

    String URL_BREEDING_TASK = PREFIX + "task/add-task.html?type=json";
    String URL_TASK_DETAIL = PREFIX + "task/get-task-detail.html?type=json";
    String URL_UNDONE_TASK = PREFIX + "task/get-task-state.html?type=json";
    String URL_EVERY_TASK = PREFIX + "task/get-task.html?type=json";
    String URL_DELETE_BREEADING = PREFIX + "task/delete-task.html?type=json";
    String URL_REEDING = PREFIX + "task/update-task.html?type=json";

    String URL_PARENT = PREFIX + "prevent/prevent.html?&type=json";
    String URL_SICK_MSG = PREFIX + "sick/sick-message.html?type=json";
    String URL_ADD_DISEASE = PREFIX + "sick/add-sick.html?type=json";

    /**
     * URL_GET_COMEOUTLIST and URL_GET_TYPELIST are identical strings.
     */
    String URL_GET_COMEOUTLIST = PREFIX + "payincome/pay-income.html?type=json";
    String URL_GET_EVERYLIST = PREFIX + "payincome/pay-income-count.html?type=json";
    String URL_GET_TYPELIST = PREFIX + "payincome/pay-income.html?type=json";
    /**
     * The next three share one path and differ only in methodType: get, add and delete.
     */
    String URL_SEARCH_DETAIL = PREFIX + "payincome/pay-income-process.html?methodType=get&type=json";
    String URL_ADD_DETAIL = PREFIX + "payincome/pay-income-process.html?methodType=add&type=json";
    String URL_DETAIL_DETAIL = PREFIX + "payincome/pay-income-process.html?methodType=delete&type=json";

    String URL_GET_NEWSELECTLIST = PREFIX + "news/news-article.html?type=json";
    String URL_GET_NEWMESSAGE = PREFIX + "news/news-article-process.html?&type=json";

    String URL_SICK_HISTORY = PREFIX + "rabbits/sick-log.html";
    String URL_BREEDING_HISTORY = PREFIX + "rabbits/breeding.html";
    String URL_CHILD_HISTORY = PREFIX + "rabbits/reproduction.html";

    String PHONE_NUM = "number";
    String IS_INPUT = "is_input";
    String CANCLE = "取消";
    String CONFIRM = "确认";
    String GOON = "继续";
    String TRY_AGAIN = "重试";
    String TOO_LESS_POINT = "至少连接4个点，请重试";
    /**
     * PHONE and PHONE_ACCOUNT both hold "phone", so they name the same key.
     */
    String PHONE = "phone";
    String PASSWORD = "password";
    String FARMID = "farmId";

    String HISTORY_NAME = "historyName";
    String ExpectedDate = "ExpectedDate";
    String KITTEN_NUM = "kittenNum";

    String COM_OUT_REFRESH = "Refresh";
    /**
     * The trailing comma in the initializer is legal and adds no element, so comeType has seven
     * entries and outType has six.
     */
    String[] comeType = new String[]{"商品兔销售", "种兔销售", "兔粪销售", "兔毛", "兔皮", "兔肉", "其他收入",};
    String[] outType = new String[]{"日常支出", "饲料支出", "疫苗支出", "药品支出", "固定投资", "其他支出"};

    String URL_FORGET_IN = PREFIX + "farm/forget-pay-password.html?type=json";
    String NET_WORK_ERROR = "没有数据！";
    /**
     * The income and expense type codes are Strings "0" and "1", not ints, so they must be
     * compared with equals.
     */
    String TYPE_COME = "0";
    String TYPE_OUT = "1";

    String[] taskType = new String[]{"配 种", "疾病治疗", "自建任务"};

    String AMOUNT = "amount";
    String TASK_DETAIL_BEAN = "taskDetailBean";
    String TASK_AMOUNT = "task_state";
    String TASK_ID = "task_id";
    String TASK_BUNDLE = "task_bundle";
    String NAME_ACCOUNT = "third_name_account";
    String PHONE_ACCOUNT = "phone";
    String OPENID_ACCOUNT = "third_openid_account";
    String THIRD_ACCOUNT = "third_account";
    String ACCOUNT = "account";
    String USER_ACCOUNT = "user_account";

    String NEW_TASK_DATE = "newTaskDate";
    int NEW_TASK_ACTIVITY = 0;
    String TITLE = "taskDetailName";
    String TASK_VIEW = "taskView";

    String LIST = "list";
    String NOT = "not";

    int DefaultRealTimeCount = 8;
    String LOGIN_TIME = "first";
    String NO_NETWORK = "当前网络不可用！";

    String WEBVIEW_URL = "webviewUrl";
    String LOCK = "lock";
    String LOCK_KEY = "lock_key";
    String GESTURE_ERROR = "手势密码不对!";
    String RealTime = "RealTime";

    String APP_NAME = "手势密码";

    String INIT_ARRAY = "init_array";
    String INIT_BUNDLE = "init_bundle";
    String INIT_WHICH = "init_which";

    String BANNER_STATE = "banner_state";
    String[] selectedType = new String[]{"全 选", "全不选", "设为起点", "设为终点"};
    String[] breedType = new String[]{"人 工", "自 然"};
    String CALENDAR = "calendar";
    String Normal = "Normal";
    String One = "One";
    String Two = "Two";
    String Self = "Self";

    String Ablactation = "Ablactation";
    String Beam = "Beam";
    String Breeding = "Breeding";
    String Rebreeding = "Rebreeding";
    String Fetus = "Fetus";
    String Refueling = "Refueling";
    String Sick = "Sick";
    String Vaccinatio = "Vaccinatio";
    String SevenOestrus = "SevenOestrus";
    String TwelveOestrus = "TwelveOestrus";
    String ThirtyFiveOestrus = "ThirtyFiveOestrus";
    String Eight = "Eight";
    String Twenty = "Twenty";
    String TwentyFive = "TwentyFive";
    String ThirtyFive = "ThirtyFive";
    String ThirtySeven = "ThirtySeven";
    String Forty = "Forty";
    String FortyTwo = "FortyTwo";
    String Fifty = "Fifty";
    String Sixty = "Sixty";
    String SixtyFive = "SixtyFive";
    /**
     * SixtyFive2 has the same value as SixtyFive, so the two cannot be told apart at runtime.
     */
    String SixtyFive2 = "SixtyFive";
    String Eighty = "Eighty";

    /**
     * HAS_RABBIT and NO_RABBIT are the int flags 1 and 0.
     */
    int HAS_RABBIT = 1;
    int NO_RABBIT = 0;

    int PageSize = 20;
    String loginFlag = "loginFlag";
    String Supplement = "Supplement";

    /**
     * NOT_REFRESH is an int and TO_REFRESH is a boolean, so the two cannot be stored in or
     * compared through one typed field.
     */
    int NOT_REFRESH = 1;
    boolean TO_REFRESH = false;

    /**
     * FILE_NAME matches the base path segment used in PREFIX and IMAGEPATH.
     */
    String FILE_NAME = "/rabbit2/";
    /**
     * REFRESH and COM_OUT_REFRESH both hold "Refresh" and so act as the same key.
     */
    String REFRESH = "Refresh";
    String SYNC = "sync";

    String[] sickType = new String[]{"死 亡", "痊 愈", "继 续", "换 药"};
    String SickHistory = "疾病记录";
    String BreedingHistory = "配种记录";
    String ChildHistory = "繁殖记录";

    /**
     * The tabs and newlines embedded in this and the following help texts set their layout when
     * shown as plain text.
     */
    String explain_content = "\t\t\t\t尊敬的用户，欢迎您注册成为兔兔APP的用户，在注册前请您仔细阅读如下服务条款：\n" +
            "\t\t\t\t\t\t本服务协议双方为本APP服务方和本APP用户，本服务协议具有合同效力。您确认本服务协议后，本服务即在您和本APP服务公司之间产生法律效益。请您务必在注册之前确认阅读全部服务协议内容，如有任何疑问，请向本公司咨询。无论您事实上是否在注册之间认真阅读本服务协议，只要您点击协议正文下方的“注册按钮”并且按照本公司注册程序成功注册为用户，您的行为仍为表示您同意并签署了本服务协议。";

    String explain_rabbit = "说明：\n1.此页面为在兔笼初始后的笼内添加兔子。        \n2.此处选择兔笼默认放置母兔，请将放置种公兔笼位取消不选中，并用数字对种公兔笼位编号以便于自然配种时输入种公兔号（阿拉伯数字）。       \n 3.不明之处，可联系本公司客服电话13800000000";

    String explain_hutch = "说明：        \n1.初始化前请对兔舍栋数，按A、B、C······Z的顺序对兔舍栋数编号。        \n2.对每栋兔舍内排数按数字编号1-10.        \n3.对每栋兔舍内每排笼位按数字编号001、002---此排所有兔笼。        \n4.此初始化，为兔笼初始设置，为了方便以后兔场扩建，建议提前对兔笼增加预设。        \n5.如果兔场内兔子的编号数字1-500或者1-......，可以选择1栋1排，笼数选择500或者.....，兔笼内的兔子就是按照1-......编号。        \n6.如有不明之处，可联系本公司客服电话13800000000";

    String explain_days = "说明：\n此处天数设置开始计算时间为配种后第一天开始计算，例如：5月19号配种，5月20号为第一天，5月29号为摸胎日期,6月8号为开始母兔补料，6月16号为预产期提示预产母兔挂产箱，6月18号为实产期";

    String explain_child = "说明：\n此处计算日期为实产期开始计算，例如5 月20日产仔5 月22日提示2 -5 日龄仔兔防缺奶防冻死、母兔乳房炎，5 月28日提示8 -13 日龄仔兔黄尿病、母兔球虫病。";

    String explain_change = "说明：\n长按兔子，会出现全选、全不选，设为起点、设为终点。选择全选，会选中此排内所有兔子，选择全不选，不会选中兔子，选择设为起点 ，表示选中兔子时，以此号为起点开始选中兔子，选择设为终点，表示选择种兔时，从选为起点到终点的所有兔子。";

}
