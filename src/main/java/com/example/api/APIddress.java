/*
 * Keeps the helpdesk server addresses as public static strings: one base host, many relative
 * endpoint paths, and a few full URLs built from that host. The paths start with a slash and most
 * end with a question mark, so a request URL is formed as host, then path, then query parameters.
 * Every field is non-final, so together they act as shared mutable state for the whole program.
 * pointAt rewrites all the host-bearing fields in one step, including the chat host held in
 * Internet, while the relative paths keep their values.
 */
package com.example.api;

/**
 * 生产服务器接口列表
 */
public class APIddress {
	/**
	 * Default base host; the relative paths below carry no host of their own. pointAt replaces
	 * this value, so any variable that took a copy of it before that call still holds the old
	 * host.
	 */
	public static String APIBASEURL = "https://mapi.helpdesk.example";//正式服务器
	
	/**
	 * One of the few paths without a trailing question mark. PASSPHRASE is this path appended to
	 * the host, and pointAt rebuilds PASSPHRASE from whatever GETPASS holds at the moment of the
	 * call.
	 */
	public static String GETPASS = "/osp2016/gnapi/app/V1/getrand.php";//获取随机生产签名
	public static String GETSIGNINLIST = "/osp2016/gnapi/app/signin/V1/getSignInList.php?";//获取签到列表
	public static String SIGNINPOST = "/osp2016/gnapi/app/signin/V1/signIn.php?";//签到
	/**
	 * Uses an /api/v1 prefix instead of the /osp2016 tree shared by most other paths; PHONE
	 * follows the same pattern.
	 */
	public static String CALL = "/api/v1/callCenter?";
	public static String GETCUTS = "/osp2016/gnapi/app/V1/GetCustMenu_v1.php?";           //获取客户列表接口app/v1/
	public static String TWOCLIANXIREN2 = "/osp2016/gnapi/app/customer/V1/getContacterList.php?";   //获取联系人信息
	public static String WORKORDERLIST =  "/osp2016/gnapi/app/tickets/V1/getTicketTemplate.php?";      //获取工单模板列表
	public static String COMPANYTEMPLATE = "/osp2016/gnapi/app/tickets/V1/getCustomerFields.php?";       //获取公司工单模板
	public static String GETCUSTTEMPLIST = "/osp2016/gnapi/app/tickets/V1/getCustomerTemplate.php?";     //获取协助客户模板
	public static String GETWORKCOMPANYCETCUST = "/osp2016/gnapi/app/tickets/V1/getTicketCheckedValue.php?";  //获取提单客户相关联的信息列表
	public static String GETQUICKENTRANCE = "/osp2016/gnapi/app/tickets/V1/getQuickEntrance.php?";      //获取快捷入口
	public static String GETCOMPPROMOREN = "/osp2016/gnapi/app/tickets/V1/getCustomerFieldValue.php?";    //获取公司推广人信息列表
	public static String GETWORKORDERSERVICE= "/osp2016/gnapi/app/V2/getTicketServiceUserList.php?";  //获取服务人员列表
	public static String WORKORDERCUSTOMFILES = "/osp2016/gnapi/app/tickets/V4/getTicketTemplateColumn.php?";    //获取自定义模版字段列表接口
	public static String GETINVENTORYDATA = "/osp2016/gnapi/app/tables/getInventoryData.php?";   //获取库存数据
	public static String GETDISTRIBUTEDANDNEW = "/osp2016/gnapi/app/V1/GetServiceTodoorInfo.php?";    //获取新单 已分配 接口
	public static String NEWWORKORDERSUBMIT = "/osp2016/gnapi/app/tickets/V3/addTickets.php?";   //新工单呈交
	public static String GETCOMZICHAN = "/osp2016/gnapi/app/customer/V1/getBalanceInfo.php?";    //客户资产接口
	public static String GETMYINFO = "/osp2016/gnapi/app/V1/getServicerAccountInfo.php?";    //我的页面接口
	public static String REQUESTCOMPANYINTERFACE2 = "/osp2016/gnapi/app/customer/V1/getCompanyList.php?";   //获取客户接口     //获取客户列表
	public static String REQUESTINTERFACESERVICE = "/osp2016/gnapi/app/V1/GetSupportList_v3_7.php?";        //获客服端的任务数量信接口
	public static String NEWMODFY = "/osp2016/gnapi/execContacter.php?";           //修改联系人信息接口
	public static String GETROLEINFO = "/osp2016/gnapi/app/V1/apiGetRoleInfo.php?";                   //获取角色信息
	public static String GETBIAOWEI = "/osp2016/gnapi/app/tickets/V2/getTicketFormFooterColumn.php?";       //获取标记字段
	public static String GETTEMPLATE = "/osp2016/gnapi/app/tickets/V3/getTicketFormColumn.php?";           //获取工单模板
	public static String GETBIAOWEIIXNOF = "/osp2016/gnapi/app/tickets/V2/getTicketFormFooterData.php?";   //获取标记字段数据
	public static String FUNCTIONSWITCH = "/osp2016/gnapi/app/V1/GetFunctionSwitchState.php?";        //获取功能开关
	public static String GETHANDLEWAREHOUSE = "/osp2016/gnapi/app/tables/getHandleWarehouseCount.php?";       //获取可处理申请状态数量
	public static String GETAPPLYSPAREPART = "/osp2016/gnapi/app/tables/applySparePart.php?";              //申请备件接口
	public static String SENDBACKSPAREPART = "/osp2016/gnapi/app/tables/sendBackSparePart.php?";           //申请退回备件
	public static String DEALWITHINVENTORY = "/osp2016/gnapi/app/tables/dealWithInventory.php?";           //申请处理
	public static String GETHANDLEWAREHOUSEDATA = "/osp2016/gnapi/app/tables/getHandleWarehouseData.php?";       //可处理申请列表
	public static String GETWAREHOUSESLIST = "/osp2016/gnapi/app/tables/getWarehousesList.php?";  //获取仓库列表
	public static String GETWAREHOUSEFILED = "/osp2016/gnapi/app/tables/getHandlingWarehousingField.php?";     //获取处理字段
	public static String SPLISTTICKETLIST = "/osp2016/gnapi/app/tickets/V1/splitTicketList.php?";             //拆分工单列表
	public static String REFZICHAN = "/osp2016/gnapi/app/tickets/V2/updateTicketForm.php?";     //提交更新工单
	public static String LISHIGONGDAN = "/osp2016/gnapi/app/tickets/V2/getHistoryTicketsByCustomer.php?";          //公司历史工单
	public static String GETGONGGAO = "/osp2016/gnapi/app/common/V1/getNoticeList.php?";            //获取公告列表
	public static String GETSUPPORTNOTICE = "/osp2016/gnapi/app/appGetSupportNotice.php?";      //获取提醒列表
	public static String GETVISISTASK = "/osp2016/gnapi/app/V1/getOrderColumnInfo.php?";        //获取拜访任务列表字段
	public static String ACCESSTASKRECORD = "/osp2016/gnapi/app/V1/getAppTurnMissionInfo.php?";               //获取轮呼公告接口
	public static String CETTEMPLATEINFO = "/osp2016/gnapi/app/tickets/V2/getTicketFormData.php?";         //获取工单模板信息
	public static String GETVISITTASKINOF = "/osp2016/gnapi/app/V1/getOrderColumnValue.php?";                  //获取拜访任务 二级
	public static String ADDSPARESHEET = "/osp2016/ticket/gnapi/addTicketFormData.php?";               //备件申请新增接口
	public static String DELETESPARESHEET = "/osp2016/gnapi/app/tickets/V2/delTicketForm.php?";                //删除备件工单
	public static String ASSETMODIFYADD = "/osp2016/gnapi/app/tickets/V2/addTicketForm.php?";			//资产新增
	public static String GETCOMZICHANINFO = "/osp2016/gnapi/app/customer/V1/getBalanceColumn.php?";           //获取资产列表字段
	public static String WOKORDERHONGPOST = "/osp2016/gnapi/app/tickets/V3/submitTickets.php?";               //提交宏字段信息
	public static String RETURNNODEINFO = "/osp2016/gnapi/app/tickets/V1/returnNodeInfo.php?";                //退回客服端接口
	public static String WORKFROMSUBMIT = "/osp2016/gnapi/app/tickets/V1/updateTicketForm.php?";              //工单呈交接口
	public static String WORKCOPGIVE = "/osp2016/gnapi/app/V1/getTicketCopyUserList.php?";                    //工单抄送列表接口
	/**
	 * Differs from CETTEMPLATEINFO only in its V1 versus V2 folder, so the two names address
	 * separate endpoints.
	 */
	public static String GETFORMINFO = "/osp2016/gnapi/app/tickets/V1/getTicketFormData.php?";              //获取单个工单信息接口
	public static String GETCOMPANYSERVICEv1 = "/osp2016/gnapi/app/customer/V1/getContacterListByCompanyId.php?";     //获取公司联系人列表接口
	public static String LOGIN = "/osp2016/gnapi/app/app_login_v1.php?";                                 //登入接口
	public static String GETFUJINCOMPANY = "/osp2016/gnapi/getCompanyMapInfo_v1.php?";              //获取附近公司列表接口
	public static String POSTNEWVISITTASK = "/osp2016/gnapi/app/V1/updateOrderInfo.php?";                      //编辑新建拜访任务接口
	/**
	 * Unlike its neighbours this holds a whole host rather than a path. Its default equals
	 * APIBASEURL and pointAt sets both to the same value, so they stay equal unless one of them is
	 * assigned somewhere else.
	 */
	public static String GONGDAN = "https://mapi.helpdesk.example";                      //工单域名接口
	public static String LOGOUT = "/osp2016/gnapi/app/V1/appTokenCleanup.php?";                  //登出接口
	public static String COMZICHAN = "/osp2016/gnapi/app/customer/V1/getBalanceList.php?";      //获取资产列表数据
	public static String CREATECOMPANY = "/osp2016/gnapi/app/V1/AppCreateCompany.php?";          //新建公司接口
	public static String SETCOMPANYINFO = "/osp2016/gnapi/app/tickets/V1/updateCustomerValues.php?";     //编辑客户模板
	public static String WORKPAY = "/osp2016/gnapi/app/V1/wechatPay.php?";         //添加微信支付接口
	public static String WORKORDERCLASSFIYZI = "/osp2016/gnapi/app/tickets/V1/ticketQueryList.php?";     //新筛选的表头字段接口
	public static String SCREEN = "/osp2016/gnapi/app/V1/ticketAdvancedQuery.php?";    //高级筛选提交接口
	public static String WORKORDERHONG = "/osp2016/gnapi/app/tickets/V1/macrosList.php?";    //工单的宏字段
	public static String WORKOREDERDESCRINFO = "/osp2016/gnapi/app/tickets/V3/ticketList.php?";   //工单详情列表
	public static String GETSHAIXUANTEMP = "/osp2016/gnapi/app/tickets/V1/getHistoryTicketsSearchColumns.php?";     //历史工单筛选模板
	public static String ADDWORKFROM = "/osp2016/gnapi/app/tickets/V1/addTicketForm.php?";         //新增工单表单接口
	public static String GETQUSETVALUE = "/osp2016/gnapi/app/tickets/V2/fieldValueChangeMacro.php?";       //关联字段
	public static String GETIICKETCOUNTBYGROUP = "/osp2016/gnapi/app/tickets/V1/getTicketCountByGroup.php?";             //工单数量额接口
	public static String GETXINJIANWORKFORMTEMP = "/osp2016/gnapi/app/tickets/V1/getTicketFormColumn.php?";           //工单表单的主字段
	public static String GETCUSTOMERTEMPFIELD = "/osp2016/gnapi/app/tickets/V1/getCustomerAllField.php?";   //获取工单表单中的客户相关字段列表
	public static String PAYWEIXINWEBINTEFACE = "/osp2016/gnapi/app/V1/serviceCharges.php?";   //手机购买网页端接口
	public static String EDITNINTID = "/osp2016/gnapi/app/customer/V1/editContactClientID.php?";//修改联系人ID
	public static String TICKETNUMBER = "/osp2016/gnapi/app/tickets/V1/ticketNumber.php?";    //工单数量小红点
	public static String DELETEFORM = "/osp2016/gnapi/app/tickets/V1/delTicketForm.php?";         //删除工单列表
	/**
	 * Holds the same path as DELETEFORM, so both names reach one endpoint; reassigning one of them
	 * does not change the other.
	 */
	public static String DELETECOMZICHAN = "/osp2016/gnapi/app/tickets/V1/delTicketForm.php?";         //删除资产列表
	public static String GETPILIANGTEMP = "/osp2016/gnapi/app/tickets/V1/batchTicketsEdit.php?";        //批量修改工单字段
	public static String WORKBATCHUPDATA = "/osp2016/gnapi/app/tickets/V1/batchUpdateTicketTable.php?";          //批量修改工单提交
	public static String UPDATABIAOWEI = "/osp2016/gnapi/app/tickets/V2/updateTicketFormFooter.php?";      //修改标记字段
	public static String RETURNJILU = "/osp2016/gnapi/app/tickets/V4/getReplyMsg.php?";                       //回复记录
	/**
	 * Shares the /api/v1 prefix with CALL rather than the /osp2016 tree.
	 */
	public static String PHONE = "/api/v1/authorityCall?";      //电话呼叫
	public static String WORKORDERINFO = "/osp2016/gnapi/app/tickets/V4/getTicketInfo.php?";     //获取工单详情字段及数据
	public static String TICKETSERVICESTATUS = "/osp2016/gnapi/app/tickets/V1/getTicketServicerState.php?";         //获取工单服务状态
	public static String UPDATEBATCHTICKET = "/osp2016/gnapi/app/tickets/V1/updateBatchTicketsEdit.php?";           //批量关闭工单
	public static String GETINVETORYFIELD = "/osp2016/gnapi/app/tables/getInventoryField.php?";                     //获取库存字段接口
	public static String BIREPORT = "/osp2016/gnapi/app/V1/biReport.php?";                  //BI报表页面
	public static String KNOWLEDGEBASE = "/osp2016/gnapi/app/V1/knowledgeBase.php?";        //知识库页面
	public static String ERWEIMAWORK = "/osp2016/gnapi/app/V1/getTicketSpecialSearch.php?";                  //工单特殊查询


	/**
	 * Has no initializer, so it is null until some code assigns it; pointAt leaves it unchanged.
	 */
	public static String PASSPHRASEMA;
	/**
	 * Full URL whose default is the base host followed by the GETPASS path. pointAt recomputes it,
	 * so after that call it tracks the new host rather than this literal.
	 */
	public static String PASSPHRASE = "https://mapi.helpdesk.example/osp2016/gnapi/app/V1/getrand.php";
	/**
	 * Has no initializer, so it starts false; pointAt does not touch it.
	 */
	public static boolean ishuidu;
	/**
	 * Base of the notice pages that NoticInfo shows.
	 */
	public static String NOTICEPAGE = "https://www.service-portal.example/";
	/**
	 * The host that serves uploaded attachments by their object key.
	 */
	public static String MEDIA = "https://media.example/";

	/**
	 * Points every helpdesk host at host (e.g. "http://127.0.0.1:8765"): the setting read where the
	 * app starts (system property bangya.host). The given hosts stay the defaults.
	 */
	public static void pointAt(String host) {
		// The host must not end in a slash: each value derived below appends a string that itself
		// starts with one, so a host H given as "H/" would make MEDIA "H//files/". With host H,
		// the results are APIBASEURL and GONGDAN equal to H, NOTICEPAGE equal to H plus "/", and
		// MEDIA equal to H plus "/files/".
		APIBASEURL = host;
		GONGDAN = host;
		// Rebuilt from the current GETPASS, so a change to GETPASS made before this call is picked
		// up and one made after it is not.
		PASSPHRASE = host + GETPASS;
		NOTICEPAGE = host + "/";
		// Unlike the default, which is a bare host root, the media base now carries a /files/
		// segment under the new host.
		MEDIA = host + "/files/";
		// Also moves the chat host kept in Internet, so both classes point at one host afterwards;
		// Internet's XMPP service names keep their defaults.
		Internet.CHAT_MAIN_IP = host;
	}
}
