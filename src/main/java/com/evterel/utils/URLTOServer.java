/*
 * Holds the absolute address of every server endpoint the client calls. Each address is built once
 * by prefixing a fixed path to HEADER. HEADER is fixed when the class is first loaded, from the
 * tyj.server system property or a built-in default host. Every other field is then computed from
 * it in the same static initialization, in declaration order, so each address sees the final
 * HEADER value. Nothing here sends a request. Callers only read these strings, and every field
 * except HEADER is public and not final, so any code can repoint a single endpoint while the
 * process runs.
 */
package com.evterel.utils;

/**
 * All members are static. The first access to any field triggers static initialization, and that
 * is the only moment System.getProperty is read. Setting tyj.server after this class has loaded
 * therefore moves no address. Because HEADER is declared before every field that uses it, none of
 * them can observe it unset.
 */
public class URLTOServer {

	// 服务器地址 (系统属性 tyj.server 可指向其他服务器)
	public static final String HEADER = System.getProperty("tyj.server", "http://server001.gallery-app.example");

	/**
	 * 登录地址
	 */
	public static String LoginUrl = HEADER
			+ "/tyjserver/appUser/login";
	/**
	 * Every path in this class starts with a slash and HEADER is used without one, so plain
	 * concatenation gives exactly one separator. A tyj.server value that itself ends in a slash
	 * produces a double slash. For example, a host H/ gives H//tyjserver/appUser/doExitApp.
	 */
	public static String doExitApp = HEADER + "/tyjserver/appUser/doExitApp";
	/**
	 * HEADER comes from a method call rather than a literal, so it is not a compile-time constant.
	 * This sum is therefore built at run time as a new String object, not an interned literal.
	 * Compare any of these addresses with equals, because == between two equal addresses built
	 * here can be false.
	 */
	public static String checkAppUpdate = HEADER + "/tyjserver/appUpdate/checkAppUpdate";

	/** 验证码登陆 或 忘记密码 */
	public static String SendVerifyIMEI = HEADER + "/tyjserver/appUser/sendVerifyIMEI";

	/**
	 * 验证码登陆
	 */
	public static String ChangePhoneIMEI = HEADER + "/tyjserver/appUser/changePhoneIMEI";
	/**
	 * 注册获取验证码
	 */
	public static String SendVerify = HEADER + "/tyjserver/appUser/sendVerify";

	/** 修改绑定手机 - 验证原手机 */
	public static String SendVerifyOldPhone = HEADER  + "/tyjserver/changeBind/changePhoneSendO";
	/** 修改绑定手机 - 验证原手机 */
	public static String VerifyOldPhoneValidateNum = HEADER  + "/tyjserver/changeBind/checkPhoneSendO";
	/** 修改绑定手机 - 验证新手机 */
	public static String SendVerifyNewPhone = HEADER  + "/tyjserver/changeBind/changePhoneSendN";
	/** 修改绑定手机 */
	public static String ChangePhoneNum = HEADER + "/tyjserver/changeBind/changePhoneBind";

	/**
	 * Holds exactly the same path as ChangePhoneNum above, but the two are separate fields
	 * initialized separately. Reassigning one leaves the other at its old value. Between them
	 * equals is true while == is false, since each concatenation makes its own object.
	 */
	public static String ChangePhoneBind = HEADER + "/tyjserver/changeBind/changePhoneBind";
	/**
	 * Differs from VerifyOldPhoneValidateNum only in the final letter of its path segment, N here
	 * against O there. The same single-letter split separates SendVerifyNewPhone from
	 * SendVerifyOldPhone.
	 */
	public static String VerifyNewPhoneValidateNum = HEADER + "/tyjserver/changeBind/checkPhoneSendN";

	/**
	 * 设置-意见反馈
	 */
	public static String getUserFeedBack = HEADER + "/tyjserver/appUser/submitOpinion";

	/**
	 * 注册地址
	 */
	public static String RegistUrl = HEADER
			+ "/tyjserver/appUser/saveUser";

	/** 忘记密码短信验证码 */
	public static String SendVerifyFindPwd = HEADER  + "/tyjserver/appUser/sendVerifyFindPwd";

	/**
	 * 找回密码地址
	 */
	public static String FindPasswordUrl = HEADER
			+ "/tyjserver/appUser/ModifyByPhone";

	/**
	 * 获取我的动态
	 */
	public static String ObtainArtBlogUrl = HEADER
			+ "/tyjserver/artc/blog";

	/**
	 * 获取我的一篇动态
	 */
	public static String getArtOne = HEADER
			+ "/tyjserver/artc/blogByUser";

	/**
	 * 获取某个用户的画册
	 */
	public static String getDraw = HEADER + "/tyjserver/arta/findAlbumByUserId";

	/**
	 * 关注
	 */
	public static String addAttention = HEADER + "/tyjserver/appUser/addFriend";

	/**
	 * 获取关注
	 */
	public static String getAttention = HEADER + "/tyjserver/appUser/getFriendship";

	/**
	 * 重新登录
	 */
	public static String reLoginUrl = HEADER + "/tyjserver/appUser/reLogin";

	/**
	 * 获取个人信息
	 */
	public static String getUserMess = HEADER
			+ "/tyjserver/appUser/getSomeMes";

	/**
	 * Has the same path as appAccountQuery_url except that the latter ends in .action. The two
	 * strings are therefore never equal, and code that compares addresses treats them as different
	 * endpoints.
	 */
	public static String getMoney = HEADER + "/tyjserver/acct/appAccountQuery";

	/**
	 * 获取别人的个人信息
	 */
	public static String getMessage = HEADER
			+ "/tyjserver/appUser/getSomeOneInfo";

	/**
	 * Resolves to the same string as brief, declared much further down. They are two independent
	 * fields, so a later assignment to one does not carry over to the other.
	 */
	public static String getPerson = HEADER + "/tyjserver/biog/brief";

	/**
	 * Uses the shar segment, which is a different path from the share segment used by WXInfoUrl
	 * and qrcode further down. The two prefixes cannot be swapped for one another.
	 */
	public static String getPortrait = HEADER + "/tyjserver/shar/sharePic";

	/**
	 * 上传用户头像地址
	 */
	public static String getUserPhoto = HEADER
			+ "/tyjserver/appUser/uploadUserImage";



	/**
	 * 修改昵称
	 */
	public static String updateUserName = HEADER
			+ "/tyjserver/appUser/changeNickName";

	/**
	 * 修改个性签名
	 */
	public static String updataUserDesc = HEADER
			+ "/tyjserver/appUser/setSignature";

	/**
	 * 修改级别
	 */
	public static String updataUserHead = HEADER
			+ "/tyjserver/appUser/setRank";

	/**
	 * 修改身份
	 */
	public static String updataUserIdentity = HEADER
			+ "/tyjserver/appUser/changeIdentity";

	/**
	 * Like every field here except HEADER, this one is not final. Any class may overwrite it, and
	 * because a static field has one copy per loaded class, every reader in the process sees the
	 * new value. No synchronization guards such writes.
	 */
	public static String sendId = HEADER + "/tyjserver/appUser/visitUser";
	/*
	 * 查找用户
	 */
	public static String findPerson = HEADER + "/tyjserver/appUser/searchUsers";
	/*
	 * 查找画册
	 */
	public static String findDraw = HEADER + "/tyjserver/arta/searchAlbum";
	/*
	 * 我的关注
	 */
	public static String myConcern = HEADER + "/tyjserver/appUser/getFocus";

	/*
	 * 我的粉丝
	 */
	public static String myFans = HEADER + "/tyjserver/appUser/getFans";

	/*
	 * 获取身份类型
	 */
	public static String getIdentity = HEADER
			+ "/tyjserver/appUser/getAllIdents";

	/*
	 * 修改用户爱好
	 */
	public static String updataUserHobby = HEADER
			+ "/tyjserver/appUser/changeHobbies";

	/*
	 * 获取用户爱好
	 */
	public static String getHobby = HEADER
			+ "/tyjserver/appUser/getAllHobbys";

	/*
	 * 设置我的收货地址
	 */
	public static String updataUserAddress = HEADER
			+ "/tyjserver/appUser/setAddress";

	/*
	 * 画家授权认证-证件照
	 */
	public static String realNameCard = HEADER + "/tyjserver/autn/appRealnameAuthentication";
	/*
	 * 画家授权认证硬拷贝
	 */
	public static String realNameCopy = HEADER + "/tyjserver/autn/appHardCopyAut";

	/*
	 * 查询应邀创作的作品
	 */
	public static String queryPaint = HEADER + "/tyjserver/bade/appQueryPaint";

	/**
	 * 标记回复
	 */
	public static String appPainReply = HEADER + "/tyjserver/bade/appPainReply";

	/**
	 * 上传一副作品
	 */
	public static String sendPhotoFile = HEADER + "/tyjserver/bade/appReplyOne";

	/**
	 * 上传多副作品
	 */
	public static String sendPhotoFiles = HEADER + "/tyjserver/bade/appReplyMany";

	/**
	 * 添加作品回复
	 */
	public static String appReplyAddPaint = HEADER + "/tyjserver/bade/appReplyAddPaint";

	/**
	 * 获取自己的画册
	 */
	public static String getMyArtAlbum = HEADER
			+ "/tyjserver/arta/findOwnAlbum";

	/**
	 * 创建画册
	 */
	public static String CreateArtAlbumUrl = HEADER
			+ "/tyjserver/arta/saveAlbum";

	/**
	 * 更改画册信息
	 */
	public static String updateAlbum = HEADER
			+ "/tyjserver/arta/updateAlbum";

	/**
	 * 删除画册
	 */
	public static String deleteAlbum = HEADER
			+ "/tyjserver/arta/deleteAlbum";

	/**
	 * 获取作品信息
	 */
	public static String getWorksMess = HEADER
			+ "/tyjserver/arta/getWorkInfo";

	/**
	 * 更新作品信息
	 */
	public static String updateWorkDes = HEADER
			+ "/tyjserver/arta/updateDesc";

	/**
	 * 我关注画廊的作品
	 */
	public static String getAttentionAlbum = HEADER
			+ "/tyjserver/arta/AlbumFocusInfos";

	/**
	 * 获取首页轮播
	 */
	public static String getHomeBanner = HEADER
			+ "/tyjserver/adve/banner";

	/**
	 * 获取首页推荐资讯
	 */
	public static String getHomeNews = HEADER
			+ "/tyjserver/news/recommendNews";

	/**
	 * 获取买家信息
	 */
	public static String getBuyerInfo = HEADER
			+ "/tyjserver/buyer/getUserInfo";

	/**
	 * 获取卖家信息
	 */
	public static String getSellerInfo = HEADER
			+ "/tyjserver/seller/appQuerySellerInfo";

	/**
	 * 获取 全部 或 新品 信息
	 */
	public static String getAllAndNewInfo = HEADER
			+ "/tyjserver/goods/getGoodsInfo";

	/**
	 * 获取藏品信息
	 */
	public static String getCangPinInfo = HEADER
			+ "/tyjserver/goods/previewGoodsDetails";

	/**
	 * 获取商品详情图片
	 */
	public static String getXiangQingInfo = HEADER
			+ "/tyjserver/goods/previeGoodsImages";

	/**
	 * 上传藏品图片和描述
	 */
	public static String sendCangPinDrawInfo = HEADER
			+ "/tyjserver/goods/uploadGoodsImg";
	
	/**
	 * 修改描述
	 */
	public static String updateText = HEADER+"/tyjserver/goods/updateGoodsImageDes";
	
	/**
	 * 修改图片
	 */
	public static String updateDraw = HEADER+"/tyjserver/goods/updateGoodsImage";
	
	/**
	 * 保存全部图片和描述
	 */
	public static String saveGoodsDes = HEADER+"/tyjserver/goods/saveGoodsDes";
	
	
	/**
	 * 查询已添加作品
	 */
	public static String getAddedWorksInfo = HEADER+"/tyjserver/goods/getAddedWorksInfo";
	
	/**
	 * 添加购物车
	 */
	public static String addGoodsInfo = HEADER+"/tyjserver/goods/addGoodsInfo";
	
	/**
	 * 添加作品到数据库
	 */
	public static String addWorksToLib = HEADER+"/tyjserver/goods/addWorksToLib";
	
	/**
	 * 全部完成
	 */
	public static String sendFinish = HEADER+"/tyjserver/goods/putAwayGoods";
	
	/**
	 * 发送顺序
	 */
	public static String sendOrder = HEADER+"/tyjserver/goods/sortGoodImage";
	
	/**
	 * 获取认证等级
	 */
	public static String getAuthentication = HEADER+"/tyjserver/autn/appAuthLevelQuery";
	
	/**
	 * 申请开店
	 */
	public static String applyShop = HEADER+"/tyjserver/seller/appInitialShop";
	
	
	/**
	 * From this line through falseTagPay_url each path ends in .action, while tagCommand_url and
	 * the wrt fields after it do not. The suffix is part of the string the caller uses, so it must
	 * be kept exactly as written for each field. Each address is HEADER, then the segment, then
	 * the field name without _url, then .action. For example, getInstructionCode_url becomes
	 * H/tyjserver/wrt/getInstructionCode.action.
	 */
	public static String getInstructionCode_url=HEADER+"/tyjserver/wrt/getInstructionCode.action";
	/**
	 * Follows the same derivation as the line above, with the wrt segment and the .action suffix.
	 * Because it is built from HEADER like its neighbours, pointing tyj.server at another host
	 * moves this whole group together.
	 */
	public static String getUsedTagInfo_url=HEADER+"/tyjserver/wrt/getUsedTagInfo.action";
	public static String saveAccessTagRecord_url=HEADER+"/tyjserver/wrt/saveAccessTagRecord.action";
	public static String updateTagVisitInfo_url=HEADER+"/tyjserver/wrt/updateTagVisitInfo.action";
	/**
	 * With tyj.server set to H this resolves to H/tyjserver/wrt/getWrtPrices.action. The string is
	 * fixed after class loading, so any per-request value must be added by the caller, not here.
	 */
	public static String getWrtPrices_url=HEADER+"/tyjserver/wrt/getWrtPrices.action";
	/**
	 * The one field in this run that sits under acct rather than wrt. It reads
	 * H/tyjserver/acct/appAccountQuery.action, which is getMoney plus the .action suffix.
	 */
	public static String appAccountQuery_url=HEADER+"/tyjserver/acct/appAccountQuery.action";
	/**
	 * The field name ends in _rul, not _url. Code that refers to it must use that exact spelling,
	 * or it will not compile.
	 */
	public static String wrtPaySettlement_rul=HEADER+"/tyjserver/wrt/wrtPaySettlement.action";
	/**
	 * Keeps the wrt segment and .action suffix. The rule of dropping _url and appending the rest
	 * to the path gives H/tyjserver/wrt/firstJudge.action.
	 */
	public static String firstJudge_url=HEADER+"/tyjserver/wrt/firstJudge.action";
	/**
	 * Sits under appUser rather than wrt, like the payment-password fields declared near the end
	 * of the class. Unlike checkSend or setPaymentPassword, it carries the .action suffix.
	 */
	public static String checkPaymentPassword_url=HEADER+"/tyjserver/appUser/checkPaymentPassword.action";
	public static String operationPerpayment_url=HEADER+"/tyjserver/wrt/operationPerpayment.action";
	public static String falseTagPay_url=HEADER+"/tyjserver/wrt/falseTagPay.action";
	/**
	 * The first field in this run with no .action suffix, so it resolves to
	 * H/tyjserver/wrt/tagCommand. The space before the equals sign is formatting only.
	 */
	public static String tagCommand_url =HEADER+"/tyjserver/wrt/tagCommand";
	
	/**
	 * This field and checkSignaturePasswordState_url are the only appUser paths in this block; the
	 * rest use wrt. Neither adds the .action suffix.
	 */
	public static String existsSignaturePassword_url =HEADER+"/tyjserver/appUser/existsSignaturePassword";
	public static String checkSignaturePasswordState_url =HEADER+"/tyjserver/appUser/checkSignaturePasswordState";
	/**
	 * From here through getWorksId_url each address is HEADER plus /tyjserver/wrt/ plus the field
	 * name without _url. For example, getIssuedTagInfo_url becomes
	 * H/tyjserver/wrt/getIssuedTagInfo and findWorksSize_url becomes
	 * H/tyjserver/wrt/findWorksSize.
	 */
	public static String getIssuedTagInfo_url=HEADER+"/tyjserver/wrt/getIssuedTagInfo";
	public static String findProgress_url=HEADER+"/tyjserver/wrt/findProgress";
	public static String getUserType_url=HEADER+"/tyjserver/wrt/getUserType";
	public static String findWorksSize_url=HEADER+"/tyjserver/wrt/findWorksSize";
	public static String getWorksId_url=HEADER+"/tyjserver/wrt/getWorksId";
	
	/**
	 * Follows the same naming rule as the block above, with no suffix, so saveAuthor_url becomes
	 * H/tyjserver/wrt/saveAuthor. The same holds down to autogenerationBlog_url. Renaming a field
	 * here does not change its address, because the path is a separate literal.
	 */
	public static String saveAuthor_url=HEADER+"/tyjserver/wrt/saveAuthor";
	/**
	 * The capital L in upLoad is copied into the path string exactly as written. This field and
	 * upLoadViewPic_url therefore differ from a lowercase upload spelling used anywhere else.
	 */
	public static String upLoadCoreImage_url=HEADER+"/tyjserver/wrt/upLoadCoreImage";
	public static String upLoadViewPic_url=HEADER+"/tyjserver/wrt/upLoadViewPic";
	public static String saveProgress_url=HEADER+"/tyjserver/wrt/saveProgress";
	public static String viewWorksInfo_url=HEADER+"/tyjserver/wrt/viewWorksInfo";
	public static String saveUsedTag_url=HEADER+"/tyjserver/wrt/saveUsedTag";
	/**
	 * The last field of the wrt run. The album group comment that follows belongs to the fields
	 * after it, not to this one.
	 */
	public static String autogenerationBlog_url=HEADER+"/tyjserver/wrt/autogenerationBlog";
	/**
	 * 画册
	 */
	
	/**
	 * 精选画廊
	 */
	public static String RequestJXAlbum = HEADER
			+ "/tyjserver/arta/getEditors";

	/**
	 * 首页画廊A区
	 */
	public static String RequestSYAlbum = HEADER
			+ "/tyjserver/arta/findAllAlbum";

	/**
	 * 获取自己的画册
	 */
	public static String getMyAlbums = HEADER
			+ "/tyjserver/arta/findOwnAlbum";

	/**
	 * 将作品加入我的画册
	 */
	public static String AddWorksToMyAlbums = HEADER
			+ "/tyjserver/arta/addArtPic";

	/**
	 * 获取具有签名权的作品
	 */
	public static String getMySigatureWorks = HEADER
			+ "/tyjserver/arta/findHasSign";

	/**
	 * 查看画册中的图片
	 */
	public static String lookForAlbumPictures = HEADER
			+ "/tyjserver/arta/skimAlbum";

	/**
	 * 删除画册里面作品
	 */
	public static String DeleteAlbumWorks = HEADER
			+ "/tyjserver/arta/deleteArtPic";

	/**
	 * 获取关注及收藏状态
	 */
	public static String GetTheStates = HEADER
			+ "/tyjserver/arta/albumFoucsCollect";

	/**
	 * 获取关注及收藏的数量
	 */
	public static String GetTheStateCounts = HEADER
			+ "/tyjserver/arta/albumCFBCount";

	/**
	 * 修改画册收藏状态
	 */
	public static String ChangeTheCollectStates = HEADER
			+ "/tyjserver/arta/artCollecting";

	/**
	 * 修改关注状态
	 */
	public static String ChangeTheCareStates = HEADER
			+ "/tyjserver/arta/artFocusing";

	/**
	 * 获取画册作者
	 */
	public static String GetAuthors = HEADER
			+ "/tyjserver/character/getCharacter";
	
	/**
	 * 获取我的作品
	 */
	public static String GetPersonalProducts = HEADER
			+ "/tyjserver/biog/works";
	
	/**
	 * 添加个人作品
	 */
	public static String AddPersonalProducts = HEADER
			+ "/tyjserver/biog/addWorks";
	
	/**
	 * 删除个人作品
	 */
	public static String DeleteaPersonalProducts = HEADER
			+ "/tyjserver/biog/delWorks";

	/*
	 * 获取通讯录好友信息
	 */
	public static String getPhoneFriend = HEADER
			+ "/tyjserver/appUser/getAddressBook";

	/*
	 * 邀请好友
	 */
	public static String sendPhoneFriend = HEADER
			+ "/tyjserver/appUser/inviteSend";

	/* 获取作者的个人画册 */
	public static String lookUserAlbums = HEADER
			+ "/tyjserver/arta/findAlbumByUserId";

	// ---------------- 发现
	/* 获取推荐的作者信息 */
	public static String DiscoveryAuthor = HEADER
			+ "/tyjserver/character/getCharacter";
	/* 关注作者 */
	public static String AttentionAuthor = HEADER
			+ "/tyjserver/appUser/addFriend";

	/**
	 * 轮播图
	 */
	public static String getTopAuthors = HEADER
			+ "/tyjserver/character/getCharacterBanners";

	/**
	 * 画家勋章接口
	 */

	/**
	 * 我的勋章
	 */
	public static String MyIdentityHJ = HEADER + "/tyjserver/bade/appQueryArtBade";
	
	/**
	 * 获取某个用戶的勋章（不是用户自己）
	 */
	public static String LookIdentityHJ = HEADER + "/tyjserver/badge/appGetUserArtBade";


	// 请求好友列表
	public static String RequestFriend = HEADER
			+ "/tyjserver/bade/appPhoListToArt";

	// 返回邀请好友信息
	public static String sendRequestFriend = HEADER
			+ "/tyjserver/bade/appGetInvitedFriend";

	// 获取勋章消息界面
	public static String getBudgeMessage = HEADER
			+ "/tyjserver/bade/appQueryGlanceMess";

	// 推荐画家
	public static String sendBudgeMessage = HEADER + "/tyjserver/bade/appFriendRecom";

	// 获取信息良情
	public static String getSuccessBudgeMessage = HEADER
			+ "/tyjserver/sysInfm/getInfmSystemCount";

	/* 关注用户动态 */
	public static String getAttentionFigure = HEADER
			+ "/tyjserver/appUser/getAttention";

	/* 搜索附近的人 */
	public static String getNearBy = HEADER
			+ "/tyjserver/appUser/searchNearBy";

	/* 获取艺术动态详情 */
	public static String ArtsDetail = HEADER
			+ "/tyjserver/artc/aBlog";

	/* 发布艺术动态 */
	public static String PublishArts = HEADER
			+ "/tyjserver/artc/publishBlog";

	/* 点赞 */
	public static String userlike = HEADER + "/tyjserver/artc/like";

	/* 删除文章 */
	public static String delectarts = HEADER + "/tyjserver/artc/delBlog";

	// 首页资讯
	public static String getHomeZiXun = HEADER + "/tyjserver/news/news";

	// 首页资讯详情
	public static String getHomeZiXunXiangQing = HEADER
			+ "/tyjserver/news/singleNews";

	// 获取我的画册收藏
	public static String getMeCollectAlbum = HEADER
			+ "/tyjserver/arta/ArtAlbumColl";

	// 获取我的作品收藏
	public static String getMeCollectOpus = HEADER
			+ "/tyjserver/arta/ArtPictureColl";

	/**
	 * Has no comment of its own. Like setPaymentPassword and forgetPayPwdSend below it, this is an
	 * appUser path without .action, whereas checkPaymentPassword_url, declared earlier, carries
	 * the suffix.
	 */
	public static String existsPaymentPassword = HEADER
			+ "/tyjserver/appUser/existsPaymentPassword";

	/**
	 * With tyj.server set to H this resolves to H/tyjserver/appUser/setPaymentPassword. The split
	 * across two lines is formatting only; the value is a single concatenation.
	 */
	public static String setPaymentPassword = HEADER
			+ "/tyjserver/appUser/setPaymentPassword";

	/**
	 * Differs from sendVerifyFindPwd and SendVerifyFindPwd. Those two share one path with each
	 * other but not with this field. Each is still its own field, so changing one of that pair
	 * does not update its twin.
	 */
	public static String forgetPayPwdSend = HEADER
			+ "/tyjserver/appUser/forgetPayPwdSend";

	// 校验验证码
	public static String checkSend = HEADER + "/tyjserver/appUser/checkSend";
	// 修改支付密码
	public static String updatePayPwd = HEADER
			+ "/tyjserver/appUser/updatePayPwd";

	// 校验密码或身份
	public static String checkPwdOrIdent = HEADER
			+ "/tyjserver/appUser/checkPwdOrIdent";

	// 获取身份状态
	public static String getIdentState = HEADER
			+ "/tyjserver/appUser/getIdentState";

	// 用户申请画家勋章基本信息保存
	public static String appMaterialAply = HEADER +

	"/tyjserver/bade/appMaterialAply";
	/*
	 * 画家查询实名认证
	 */
	public static String queryRealNameSuccessMessasge = HEADER +

	"/tyjserver/autn/queryRealNameSuccessMessasge";
	/*
	 * 画家查询实名认证进度
	 */
	public static String userGetRealNameSuccInfo = HEADER +

	"/tyjserver/auth/userGetRealNameSuccInfo";

	/*
	 * 画家查询实名认证失败信息
	 */
	public static String realNameFailQuery = HEADER +

	"/tyjserver/autn/realNameFailQuery";

	/*
	 * 提交材料勋章申请
	 */
	public static String appReplyStateQuery = HEADER +

	"/tyjserver/bade/appReplyStateQuery";
	/*
	 * 用户查询身份验证
	 */
	public static String appQueryIdenSate = HEADER +

	"/tyjserver/bade/appQueryIdenSate";

	/*
	 * 用户勋章身份验证状态查询
	 */
	public static String queryUserState = HEADER +

	"/tyjserver/badge/queryUserState";

	/*
	 * 获取用户勋章信息
	 */
	public static String appGetUserBadge = HEADER +

	"/tyjserver/bade/appGetUserBadge";

	/*
	 * 获取用户勋章信息
	 */
	public static String userGetBadge = HEADER +

	"/tyjserver/badge/userGetBadge";

	/*
	 * 个人简介展示
	 */
	public static String brief = HEADER +

	"/tyjserver/biog/brief";
	// 个人简介编辑
	public static String editBrief = HEADER +

	"/tyjserver/biog/editBrief";
	// 获奖经历查看
	public static String prize = HEADER +

	"/tyjserver/biog/prize";
	// 获奖经历添加
	public static String addPrize = HEADER +

	"/tyjserver/biog/addPrize";
	// 获奖经历编辑
	public static String editPrize = HEADER +

	"/tyjserver/biog/editPrize";
	// 获奖经历删除
	public static String delPrize = HEADER +

	"/tyjserver/biog/delPrize";

	/** 艺术详情点赞头像 */
	public static String artDetailTouXiang = HEADER +

	"/tyjserver/artc/liker";

	/** 关注 */
	public static String artAttention = HEADER +

	"/tyjserver/appUser/addFriend";
	/** 获取艺术详情评论 */
	public static String getArtPinglun = HEADER +

	"/tyjserver/artc/getComments";

	/** 点赞人员详情 */
	public static String getArtZanDeatail = HEADER +

	"/tyjserver/artc/likeUser";
	/** 艺术详情评论 */
	public static String postArtPinglun = HEADER +

	"/tyjserver/artc/comment";
	/** 删除评论 */
	public static String delComment = HEADER +

	"/tyjserver/artc/delComment";

	/** 举报动态 */
	public static String reportArts = HEADER +

	"/tyjserver/artc/report";

	/** 微信分享艺术 */
	public static String WXInfoUrl = HEADER +

	"/tyjserver/share/wx_blog.jsp";

	/** 微信分享 个人品牌故 */
	public static String WXPersonalInfoUrl = HEADER +

	"/tyjserver/swiper/index.jsp";

	/** 微信 画册分享路径 */
	public static String WXHuaCeInfoUrl = HEADER +

	"/tyjserver/swiper/album.jsp";

	/** 获取未读数 */
	public static String GetInformation = HEADER +

	"/tyjserver/artc/inform";

	// 修改登录密码时检测原登录密码
	public static String checkOldPwd = HEADER + "/tyjserver/appUser/checkOldPwd";
	// 忘记密码步骤第一步发送短信
	public static String sendVerifyFindPwd = HEADER + "/tyjserver/appUser/sendVerifyFindPwd";
	//忘记密码第二步检测短信
	public static String checkSendLogin = HEADER + "/tyjserver/appUser/checkSend";
	//忘记密码第三步修改密码
	public static String updatePwd = HEADER + "/tyjserver/appUser/updatePwd";

    // 清空为读 通知
	public static String ClearInform = HEADER +

	"/tyjserver/artc/clearInform";

	// 清空已读通知
	public static String delInform = HEADER +

	"/tyjserver/artc/delInform";

	/** 获取通知信息 */
	public static String informCount = HEADER +

	"/tyjserver/artc/informCount";

	// 微信支付需要提交的信息
	public static String createOrder = HEADER +

	"/tyjserver/acct/rechargeDispatchCenter";

	// 微信支付
	public static String Wxpay = HEADER +

	"/tyjserver/acct/wxPayRequest";

	// 微信支付后的通讯
	public static String WXPaySuccess = HEADER
			+

			"/tyjserver/acct/wxPaySuccessQuery";

	// 上传支付宝充值数据
	public static String sedrecharge = HEADER +

	"/tyjserver/payment/appAliyPayResponseDispatcher";

	// 支付宝充值后的通知
	public static String ZFBPaySuccess = HEADER +

	"/tyjserver/acct/appSuccessRequest";

	// 查询充值记录
	public static String selectRecharge = HEADER
			+

			"/tyjserver/acct/appRechargeRecordQuery";

	/*
	 * 消费记录
	 */
	public static String appConsumeRecordQuery = HEADER
			+

			"/tyjserver/acct/appConsumeRecordQuery";

	/**
	 * 发送启动app信息
	 */
	public static String SendAppStart = HEADER +

	"/tyjserver/appUser/record";
	/*
	 * 消息中心-动态消息接口
	 */
	public static String getInfmVerify = HEADER +

	"/tyjserver/sysInfm/getInfmVerify";
/*
 * 动态信息通知
 */
	public static String getInfmFocusUser = HEADER +

	"/tyjserver/sysInfm/getInfmFocusUser";
	/*
	 * 删除一条系统信息
	 */
	public static String delInfmSystem = HEADER +

	"/tyjserver/sysInfm/delInfmSystem";

	/*
	 * 获取系统信息未读内容
	 */
	public static String getInfmFocusUserCount = HEADER +

	"/tyjserver/sysInfm/getInfmFocusUserCount";

	/*
	 * 获取通知未读数接口
	 */
	public static String getInfmVerifyCount = HEADER +

	"/tyjserver/sysInfm/getInfmVerifyCount";
	/*
	 * 全部已读接口
	 */
	public static String setHasread = HEADER +

	"/tyjserver/sysInfm/setHasread";

	/*
	 * 获取系统消息内容
	 */
	public static String getInfmSystemCount = HEADER +

	"/tyjserver/sysInfm/getInfmSystemCount";

	/*
	 * 我推荐的画家消息
	 */
	public static String appQueryRecomMess = HEADER +

	"/tyjserver/bade/appQueryRecomMess";

	/*
	 * 用户推荐画家成功
	 */
	public static String appFriendRecom = HEADER +

	"/tyjserver/bade/appFriendRecom";
	/*
	 * app二维码分享
	 */
	public static String qrcode = HEADER +

	"/tyjserver/share/index.jsp?userId=";
	/*
	 * 购物车模块功能-获取信息
	 */
	public static String getShoppingCarts = HEADER +

	"/tyjserver/buyer/getShopItem";

	/*
	 * 藏品总库查询
	 */
	public static String findOnlineGoods = HEADER +

	"/tyjserver/goods/findOnlineGoods";

	/*
	 * 收货人信息页面-实现新增收货地址
	 */
	public static String saveReceiveCargoInfo = HEADER +

	"/tyjserver/buyer/saveReceiveCargoInfo";

	/*
	 * 收货人信息页面-查询所有收货人信息
	 */
	public static String getReceive = HEADER +

	"/tyjserver/buyer/getReceive";

	/*
	 * 收货人信息页面-设置默认地址
	 */
	public static String signDefault = HEADER +

	"/tyjserver/buyer/signDefault";

	/*
	 * 收货人信息页面-修改成功
	 */
	public static String editReceiveCargoInfo = HEADER +

	"/tyjserver/buyer/editReceiveCargoInfo";

	/*
	 * 删除收货地址信息
	 */
	public static String delReceive = HEADER +

	"/tyjserver/buyer/delReceive";

	/*
	 * 金额流水
	 */
	public static String getAcctRecord = HEADER +

	"/tyjserver/buyer/getAcctRecord";

	/*
	 * 元宝流水
	 */
	public static String getYuanBaoRecord = HEADER +

	"/tyjserver/buyer/getYuanBaoRecord";

	/*
	 * 卖家资产首页
	 */
	public static String appQueryShopAsset = HEADER +

	"/tyjserver/seller/appQueryShopAsset";
	/*
	 * 上传轮播图
	 */
	public static String appUploadBanner = HEADER +

	"/tyjserver/seller/appUploadBanner";

	/* 返回卖家流水账 */
	public static String appQueryAcctMess = HEADER +

	"/tyjserver/seller/appQueryAcctMess";

	/*
	 * 获取单个商品信息
	 */
	public static String getGoodsDetails = HEADER +

	"/tyjserver/goods/getGoodsDetails";
	/*
	 * 获取商品详情图片的的相关信息
	 */
	public static String getGoodsImages = HEADER +

	"/tyjserver/goods/getGoodsImages";

	/*
	 * 返回交易记录信息
	 */
	public static String appQueryTranRecord = HEADER +

	"/tyjserver/seller/appQueryTranRecord";

	/*
	 * 返回收支明细信息
	 */
	public static String appQueryAcctRecord = HEADER +

	"/tyjserver/seller/appQueryAcctRecord";

	/*
	 * 获取买家默认收货地址信息
	 */
	public static String getDefault = HEADER +

	"/tyjserver/buyer/getDefault";

	/*
	 * 第三方登陆
	 */
	public static String thirdLogin = HEADER +

	"/tyjserver/thlo/thirdLogin";
	/*
	 * 完善信息和获取验证码
	 */
	public static String writeThirdInfo = HEADER +

	"/tyjserver/thlo/writeThirdInfo";

	/*
	 * 商品搜索
	 */
	public static String searchGoods = HEADER +

	"/tyjserver/goods/searchGoods";
	/*
	 * 生成订单
	 */
	public static String create = HEADER +

	"/tyjserver/order/create";
	/*
	 * 第三方注册获取验证码 (发送短信)
	 */
	public static String thirdSendVerify = HEADER +

	"/tyjserver/thlo/thirdSendVerify";
	/*
	 * 获取已售出作品
	 */
	public static String findSelledGoods = HEADER +

	"/tyjserver/goods/findSelledGoods";
	/*
	 * 获取已下架作品
	 */
	public static String findOffedShelfGoods = HEADER +

	"/tyjserver/goods/findOffedShelfGoods";

	/*
	 * 买家订单
	 */
	public static String GetBuyerOrders = HEADER + "/tyjserver/order/borders";

	/*
	 * 买家订单删除
	 */
	public static String DeleteBuyerOrders = HEADER + "/tyjserver/order/delete";

	/*
	 * 卖家订单
	 */
	public static String GetSellorOrders = HEADER + "/tyjserver/order/sorders";

	/**
	 * 相册接口
	 */
	/*
	 * 获取相册ID
	 */
	public static String GetXiangCeID = HEADER
			+ "/tyjserver/userAlbum/createUserAlbum";

	/*
	 * 获取我的相册
	 */
	public static String GetMyXiangCe = HEADER
			+ "/tyjserver/userAlbum/getUserAlbums";
	/*
	 * 上传相册的图片
	 */
	public static String UpLoadXiangP = HEADER
			+ "/tyjserver/userAlbum/uploadUserPhoto";
	/*
	 * 上传相册模板ID
	 */
	public static String UpLoadMoBan = HEADER
			+ "/tyjserver/userAlbum/useLayout";
	/*
	 * 查看相册内容（模板1）
	 */
	public static String ShowMoban1 = HEADER
			+ "/tyjserver/swiper/photo_album_1.jsp";
	/*
	 * 查看相册内容（模板2）
	 */
	public static String ShowMoban2 = HEADER
			+ "/tyjserver/swiper/photo_album_2.jsp";
	/*
	 * 查看相册内容（模板3）
	 */
	public static String ShowMoban3 = HEADER
			+ "/tyjserver/swiper/photo_album_3.jsp";
	/*
	 * 删除相册
	 */
	public static String deleteXc = HEADER
			+ "/tyjserver/userAlbum/deleteUserAlbum";
	/**
	 * 获取所有音乐接口
	 */
	public static String getAllMusic = HEADER
			+ "/tyjserver/userAlbum/getAllMusicInfo";

	/**
	 * 获取一个相册的信息
	 */
	public static String getOneXC = HEADER
			+ "/tyjserver/userAlbum/getOwnUserAlbum";

	/**
	 * 获取所有模板的信息
	 */
	public static String getAllMB = HEADER
			+ "/tyjserver/userAlbum/getAllLayoutInfo";

	/**
	 * 保存相册的信息
	 */
	public static String SaveXCInfo = HEADER
			+ "/tyjserver/userAlbum/saveUserAlbumInfo";

	/**
	 * 删除相册的图片
	 */
	public static String DeleteXCPIC = HEADER
			+ "/tyjserver/userAlbum/delUserPhoto";

	/**
	 * 获取所有音乐列表
	 */
	public static String GetAllMusic = HEADER
			+ "/tyjserver/userAlbum/getAllMusicInfo";

	/**
	 * 更新相册音乐
	 */
	public static String UpdateMusic = HEADER
			+ "/tyjserver/userAlbum/updateMusicInfo";

	/**
	 * 更新相册封面
	 */
	public static String UpdateXCFM = HEADER
			+ "/tyjserver/userAlbum/setAlbumCoverUrl";

	/**
	 * 获取他人一个相册
	 */
	public static String getOtherXC = HEADER
			+ "/tyjserver/userAlbum/getOthUserAlbum";

	/**
	 * 获取他人所有相册
	 */
	public static String getOtherAllXC = HEADER
			+ "/tyjserver/userAlbum/getOthUserAlbums";

	/**
	 * 修改相册照片顺序
	 */
	public static String UpdateSort = HEADER
			+ "/tyjserver/userAlbum/sortUserPhoto";

	/**
	 * 记录用户行为接口
	 */
	public static String saveBehaviorRecord = HEADER
			+ "/tyjserver/logs/saveBehaviorRecord";

}
