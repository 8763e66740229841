/*
 * Collects the server endpoint addresses used by the app's requests. URL_M2_DEV stands alone, and
 * every other endpoint is formed by appending a path to URL_DEV, so changing that one base moves
 * all of them. Each value is a compile-time constant built from literals, so Java inlines it into
 * the classes that use it, such as MainActivity through its static import of VERSION_URL. Those
 * classes must be recompiled after an edit.
 */
package com.elvetix.app.config;

/**
 * 接口地址
 */

public class UrlConfig {
    /**
     * Private base for the endpoints below. Paths are appended exactly as written, with no
     * separator handling, so each path's leading slash, or lack of one, ends up in the final
     * address.
     */
    private static final String URL_DEV = "https://api.example/";//正式

    /**
     * 万碧汇用院
     */
    public static final String URL_M2_DEV = "https://web.example/yqing/";//二维码
    /**
     * Paths begin with one of several segments (wbh_token, wbh_main, pays, token, pay_main,
     * upload, main, fit). When adding an endpoint, match the segment and slash style of the
     * endpoints it belongs with.
     */
    public static final String MAIN_URL = URL_DEV + "wbh_token/main";//首页
    public static final String QUERYBILL_URL = URL_DEV + "/wbh_main/queryBill";//玩币猴账单
    public static final String QUERYORDER_URL = URL_DEV + "/wbh_main/queryOrder";//查询订单
    public static final String PAYP_URL = URL_DEV + "/pays/payP";//玩币猴账单查询
    public static final String PAYPOSTORDER_URL = URL_DEV + "/pays/payPostOrderId";//问答付费
    public static final String POSTORDERS_URL = URL_DEV + "wbh_main/postOrders";//问答付费查询
    public static final String ADDBILL_URL = URL_DEV + "/wbh_main/addBill";//添加U转向问答付费账单
    public static final String GETINFOWITH_URL = URL_DEV + "/wbh_main/getInfoWith";//添加U转向问答付费账单后再去重新查询问答支付
    public static final String TASKS_URL = URL_DEV + "/wbh_main/tasks";//任务
    public static final String TASKCOUNT_URL = URL_DEV + "/wbh_main/taskCount";//我的任务
    public static final String INSERTPOST_URL = URL_DEV + "/wbh_main/insertPost";//发表问答
    public static final String GETUSERSCOUNT_URL = URL_DEV + "/wbh_main/getUsersCount";//发表问答后任务明细需要执行
    public static final String ONENOTICE_URL = URL_DEV + "wbh_token/oneNotice";//公告
    public static final String USERINFO_URL = URL_DEV + "/wbh_main/userInfo";//获取用户信息
    public static final String FINDBYPOSTID_URL = URL_DEV + "wbh_main/findByPostId";//问答详情
    public static final String COMMENTS_URL = URL_DEV + "wbh_token/comments";//评论
    public static final String QUERYFINDBYIDRECOMMEND_URL = URL_DEV + "wbh_token/queryFindByIdRecommend";//问答详情留言推荐根据留言id查询留言推荐
    public static final String RECOMMEND_URL = URL_DEV + "wbh_token/recommend";//问答详情留言推荐
    public static final String SET_NOTICE_URL = URL_DEV + "wbh_main/notices";//公告分页
    public static final String MYPOST_URL = URL_DEV + "/wbh_main/myPost";//我的问答分页
    public static final String QUERYLISTCOLLECT_URL = URL_DEV + "wbh_main/queryListCollect";//我的问答收藏分页
    public static final String ADDCOLLECT_URL = URL_DEV + "wbh_main/addCollect";//我的问答收藏
    public static final String ONEPOST_URL = URL_DEV + "/wbh_main/onePost";//我的问答详情
    /**
     * wbh_token and wbh_main endpoints cover the same kinds of data, such as this one beside
     * POSTORDERS_URL, so check the segment, not just the name, when choosing one.
     */
    public static final String POSTORDER_URL = URL_DEV + "wbh_token/postOrder";//问答付费
    public static final String ONEPOSTREFRESH_URL = URL_DEV + "/wbh_main/onePostRefresh";//我的问答详情再次输入密码
    public static final String ADDTASK_URL = URL_DEV + "wbh_main/addTask";//完成任务
    public static final String ADDCOMMEND_URL = URL_DEV + "wbh_main/addCommend";//评论问答
    public static final String INSERTREPORT_URL = URL_DEV + "wbh_main/insertReport";//举报帖子
    public static final String DELETEPOST_URL = URL_DEV + "/wbh_main/deletePost";//删除问答
    /**
     * Sits under token rather than wbh_token, unlike its neighbours.
     */
    public static final String ISACTIVATIONUSER_URL = URL_DEV + "token/isActivationUser";//玩币猴是否激活
    public static final String CREATEWBHUSERS_URL = URL_DEV + "/wbh_main/createWbhUsers";//玩币猴激活
    public static final String ACTIVATION_URL = URL_DEV + "wbh_main/activation";//激活
    public static final String GETUSERS_URL = URL_DEV + "/wbh_main/getUsers";//获取用户信息
    public static final String LOGINUSER_URL = URL_DEV + "/wbh_main/loginUser";//获取用户信息
    public static final String UPDATEUSERS_URL = URL_DEV + "/wbh_main/updateUsers";//修改用户信息

    /**
     * 快速登录
     */
    public static final String LOGIN_URL = URL_DEV + "pay_main/loginUser";//登录
    public static final String REGISTER_URL = URL_DEV + "pay_main/registerm2";//注册
    public static final String UPLOAD_URL = URL_DEV + "/upload/ossUpload";//上传图片地址
    public static final String GETPASSWORD_URL = URL_DEV + "pay_main/getPassword";//忘记密码
    public static final String BANNER_URL = URL_DEV + "pay_main/banner";//广告
    public static final String CODE_URL = URL_DEV + "pay_main/code";//获取验证码
    /**
     * Referenced by MainActivity, whose POST reply is read as HomeVo under request code 5 to
     * decide whether to show the update dialog.
     */
    public static final String VERSION_URL = URL_DEV + "main/version";//版本更新
    public static final String DICTDATA_URL = URL_DEV + "wbh_token/dictData";//数据字典

    //Fit
    public static final String FIT_AUTH_URL = URL_DEV + "fit/auth";//授权
}
