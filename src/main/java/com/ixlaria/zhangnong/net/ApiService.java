/*
 * Retrofit interface that declares the app's HTTP API as a flat list of POST endpoints, with no
 * logic of its own. Callers build a RequestBody, choose its content type, and pass it in. Retrofit
 * sends that body unchanged to the method's fixed path. The reply comes back as the raw response
 * text inside an RxJava Observable, so parsing, error codes and threading are left to the
 * subscriber. Every path starts with "/", so Retrofit resolves it against the host root of the
 * base URL and discards any path segment the base URL carries.
 */
package com.ixlaria.zhangnong.net;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    //登录
    @POST("/appUser/login")
    Observable<String> login(@Body RequestBody subMap);

    //添加地址
    @POST("/appShop/addressAdd")
    Observable<String> addAddress(@Body RequestBody subMap);

    //获取总数
    @POST("/appUserCount/totalNumber")
    Observable<String> getTotalNumber(@Body RequestBody subMap);

    //检查绑定
    @POST("/appUser/checkBinding")
    Observable<String> checkBinding(@Body RequestBody subMap);

    //直接结算
    @POST("/znOrder/directSettlement")
    Observable<String> directSettlement(@Body RequestBody subMap);

    //获取子级分类
    @POST("/appType/subCategoryList")
    Observable<String> getSubCategoryList(@Body RequestBody subMap);

    //获取顶级分类列表
    @POST("/appType/topCategoryList")
    Observable<String> getTopCategoryList(@Body RequestBody subMap);

    //售后
    @POST("/znOrder/afterSale")
    Observable<String> afterSale(@Body RequestBody subMap);

    //评论商品
    @POST("/znOrder/appriseProduct")
    Observable<String> appriseProduct(@Body RequestBody subMap);

    //通过手机验证码登录
    @POST("/appUser/loginByCode")
    Observable<String> loginByCode(@Body RequestBody subMap);

    //获取用户支付密码
    @POST("/appUser/getUserPayPas")
    Observable<String> getUserPayPassword(@Body RequestBody subMap);

    //获取店铺详情
    @POST("/appShop/shopDetail")
    Observable<String> getShopDetail(@Body RequestBody subMap);

    //获取订单卡卷
    @POST("/znOrder/orderCard")
    Observable<String> getOrderCard(@Body RequestBody subMap);

    //获取所有模块
    @POST("/appModule/allModule")
    Observable<String> getAllModules(@Body RequestBody subMap);

    //修改购物车商品属性
    @POST("/znShoppingCart/updateCartProd")
    Observable<String> updateCartProduct(@Body RequestBody subMap);

    //获取用户需要进行的订单
    @POST("/appUser/myNeedToDoOrder")
    Observable<String> getMyNeedToDoOrders(@Body RequestBody subMap);

    //发送验证码
    @POST("/appUser/verificationCode")
    Observable<String> sendVerificationCode(@Body RequestBody subMap);

    //获取Tips
    @POST("/appTips/tipsBy")
    Observable<String> getTipsBy(@Body RequestBody subMap);

    //删除信息
    @POST("/appMessage/delMsg")
    Observable<String> deleteMessage(@Body RequestBody subMap);

    //确认收货
    @POST("/znOrder/confirmReceipt")
    Observable<String> confirmReceipt(@Body RequestBody subMap);

    //获取物流信息
    @POST("/znOrder/logisticsInfo")
    Observable<String> getLogisticsInfo(@Body RequestBody subMap);

    //根据RC获取Rai
    @POST("/appRai/getRaiByRC")
    Observable<String> getRaiByRc(@Body RequestBody subMap);

    //获取店铺卡卷
    @POST("/appCard/shopCard")
    Observable<String> getShopCards(@Body RequestBody subMap);

    //修改购物车数量
    @POST("/znShoppingCart/updateCartNum")
    Observable<String> updateCartNum(@Body RequestBody subMap);

    //绑定账号
    @POST("/appUser/binding")
    Observable<String> bindAccount(@Body RequestBody subMap);

    //获取用户信息
    @POST("/appUser/getInfoByUserId")
    Observable<String> getUserInfoByUserId(@Body RequestBody subMap);

    //获取求购详情
    @POST("/appPurchase/purchaseInfo")
    Observable<String> getPurchaseInfo(@Body RequestBody subMap);

    //获取分享记录
    @POST("/appShare/records")
    Observable<String> getShareRecords(@Body RequestBody subMap);

    //打开分享
    @POST("/appShare/open")
    Observable<String> openShare(@Body RequestBody subMap);

    //删除订单
    @POST("/znOrder/deleteOrder")
    Observable<String> deleteOrder(@Body RequestBody subMap);

    //【忘记密码】根据手机验证码修改密码
    @POST("/appUser/updatePwdByCode")
    Observable<String> updatePasswordByCode(@Body RequestBody subMap);

    //支付宝支付
    @POST("/appAlipay/alipay")
    Observable<String> alipay(@Body RequestBody subMap);

    //获取微信OpenId
    @POST("/appWxpay/getWxOpenId")
    Observable<String> getWxOpenId(@Body RequestBody subMap);

    //根据用户ID更新用户信息
    @POST("/appUser/updateInfoByUserId")
    Observable<String> updateUserInfoByUserId(@Body RequestBody subMap);

    //添加购物车
    @POST("/znShoppingCart/addShoppingCart")
    Observable<String> addShoppingCart(@Body RequestBody subMap);

    //最新消息与条数
    @POST("/appMessage/latestMsgAndNum")
    Observable<String> getLatestMsgAndNum(@Body RequestBody subMap);

    //申请提现
    @POST("/appSharing/whithdraw")
    Observable<String> withdraw(@Body RequestBody subMap);

    //获取轮播图列表
    @POST("/znCarousel/carouselList")
    Observable<String> getCarouselList(@Body RequestBody subMap);

    //获取同城产品列表
    @POST("/appIntraCity/prodList")
    Observable<String> getIntraCityProductList(@Body RequestBody subMap);

    //活跃上报
    @POST("/znDataHandle/activeReport")
    Observable<String> reportActive(@Body RequestBody subMap);

    //获取已使用卡卷
    @POST("/appCard/usedCard")
    Observable<String> getUsedCards(@Body RequestBody subMap);

    //获取用户详情
    @POST("/appUserCount/userDetailed")
    Observable<String> getUserDetailed(@Body RequestBody subMap);

    //获取推荐产品
    @POST("/appProduct/prodRecommend")
    Observable<String> getRecommendedProducts(@Body RequestBody subMap);

    //发布求购
    @POST("/appPurchase/publish")
    Observable<String> publishPurchase(@Body RequestBody subMap);

    //获取收益
    @POST("/appSharing/income")
    Observable<String> getIncome(@Body RequestBody subMap);

    //获取订单详情
    @POST("/znOrder/orderdetails")
    Observable<String> getOrderDetails(@Body RequestBody subMap);

    //获取客服账号
    @POST("/znTencentCloud/serviceAccount")
    Observable<String> getServiceAccount(@Body RequestBody subMap);

    //登出
    @POST("/appUser/logout")
    Observable<String> logout(@Body RequestBody subMap);

    //获取分享记录
    @POST("/appSharing/records")
    Observable<String> getSharingRecords(@Body RequestBody subMap);

    //检查版本更新
    @POST("/znVersion/znUp")
    Observable<String> checkVersionUpdate(@Body RequestBody subMap);

    //微信支付
    @POST("/appWxpay/wxpay")
    Observable<String> wxPay(@Body RequestBody subMap);

    //注册账号
    @POST("/appUser/reg")
    Observable<String> register(@Body RequestBody subMap);

    //核销RC
    @POST("/appRai/writeOffRC")
    Observable<String> writeOffRc(@Body RequestBody subMap);

    //根据手机验证码修改手机号
    @POST("/appUser/updatePhoneByCode")
    Observable<String> updatePhoneByCode(@Body RequestBody subMap);

    //店铺搜索
    @POST("/appShop/shopSearch")
    Observable<String> searchShops(@Body RequestBody subMap);

    //产品搜索
    @POST("/appProduct/productSearch")
    Observable<String> searchProducts(@Body RequestBody subMap);

    //获取微信用户信息
    @POST("/appUser/getWxInfo")
    Observable<String> getWxInfo(@Body RequestBody subMap);

    //取消店铺收藏
    @POST("/appShop/cancelShopCollection")
    Observable<String> cancelShopCollection(@Body RequestBody subMap);

    //上传图片文件
    @POST("/appfileupload/img")
    Observable<String> uploadImage(@Body RequestBody subMap);

    //更新地址
    @POST("/appShop/addressUpdate")
    Observable<String> updateAddress(@Body RequestBody subMap);

    //授权手机号登录
    @POST("/appUser/authPhoneLogin")
    Observable<String> authPhoneLogin(@Body RequestBody subMap);

    //获取最佳店铺
    @POST("/appShop/bestShop")
    Observable<String> getBestShop(@Body RequestBody subMap);

    //再来一单
    @POST("/znShoppingCart/buyAgain")
    Observable<String> buyAgain(@Body RequestBody subMap);

    //获取未打开分享
    @POST("/appShare/unOpen")
    Observable<String> getUnopenedShare(@Body RequestBody subMap);

    //购物车生成订单(结算购物车)
    @POST("/znShoppingCart/orderShoppingCart")
    Observable<String> orderShoppingCart(@Body RequestBody subMap);

    //注销用户
    @POST("/appUser/userCancel")
    Observable<String> cancelUser(@Body RequestBody subMap);

    //获取佣金
    @POST("/appShare/commision")
    Observable<String> getCommission(@Body RequestBody subMap);

    //修改用户支付密码
    @POST("/appUser/modifyUserPayPas")
    Observable<String> modifyUserPayPassword(@Body RequestBody subMap);

    //继续付款
    @POST("/znOrder/goPay")
    Observable<String> goPay(@Body RequestBody subMap);

    //获取过期卡卷
    @POST("/appCard/overdueCard")
    Observable<String> getOverdueCards(@Body RequestBody subMap);

    //获取收藏列表
    @POST("/appShop/collectionList")
    Observable<String> getShopCollectionList(@Body RequestBody subMap);

    //获取启动页广告
    @POST("/startAd/znStartAd")
    Observable<String> getStartAd(@Body RequestBody subMap);

    //等待付款下的订单提交
    @POST("/znOrder/orderSubmitOfWait")
    Observable<String> submitOrderOfWait(@Body RequestBody subMap);

    //获取店铺二维码
    @POST("/appShop/shopQrCode")
    Observable<String> getShopQrCode(@Body RequestBody subMap);

    //获取全部地区
    @POST("/znRegion/getRegionAll")
    Observable<String> getAllRegions(@Body RequestBody subMap);

    //获取我的积分
    @POST("/appScore/myScore")
    Observable<String> getMyScore(@Body RequestBody subMap);

    //获取用户订单
    @POST("/znOrder/userOrder")
    Observable<String> getUserOrders(@Body RequestBody subMap);

    //获取购物车
    @POST("/znShoppingCart/myCart")
    Observable<String> getMyCart(@Body RequestBody subMap);

    //获取认证手机号
    @POST("/znTencentCloud/getAuthPhone")
    Observable<String> getAuthPhone(@Body RequestBody subMap);

    //分享提现
    @POST("/appShare/whithdraw")
    Observable<String> withdrawShare(@Body RequestBody subMap);

    //获取提现记录
    @POST("/appSharing/whithdrawRecords")
    Observable<String> getWithdrawRecords(@Body RequestBody subMap);

    //意见建议
    @POST("/appFeedback/feedback")
    Observable<String> submitFeedback(@Body RequestBody subMap);

    //收藏店铺
    @POST("/appShop/addShopCollection")
    Observable<String> addShopCollection(@Body RequestBody subMap);

    //更新求购
    @POST("/appPurchase/purchaseUpdate")
    Observable<String> updatePurchase(@Body RequestBody subMap);

    //删除购物车
    @POST("/znShoppingCart/delShoppingCart")
    Observable<String> deleteShoppingCart(@Body RequestBody subMap);

    //领取卡卷
    @POST("/appCard/getCard")
    Observable<String> getCard(@Body RequestBody subMap);

    //获取地址列表
    @POST("/appShop/addressList")
    Observable<String> getAddressList(@Body RequestBody subMap);

    //获取全部卡卷
    @POST("/appCard/allCard")
    Observable<String> getAllCards(@Body RequestBody subMap);

    //获取未使用卡卷
    @POST("/appCard/unusedCard")
    Observable<String> getUnusedCards(@Body RequestBody subMap);

    //获取全部订单
    @POST("/znOrder/allOrder")
    Observable<String> getAllOrders(@Body RequestBody subMap);

    //删除地址
    @POST("/appShop/addressDelete")
    Observable<String> deleteAddress(@Body RequestBody subMap);

    //获取消息
    @POST("/appMessage/msgByType")
    Observable<String> getMessagesByType(@Body RequestBody subMap);

    //订单提交
    @POST("/znOrder/orderSubmit")
    Observable<String> submitOrder(@Body RequestBody subMap);

    //获取签名
    @POST("/znTencentCloud/getUserSig")
    Observable<String> getUserSig(@Body RequestBody subMap);

    //获取产品分类
    @POST("/appProduct/classify")
    Observable<String> getProductClassify(@Body RequestBody subMap);

    //钱包明细
    @POST("/appUser/walletLog")
    Observable<String> getWalletLog(@Body RequestBody subMap);
}
