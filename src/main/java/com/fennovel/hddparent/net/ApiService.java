package com.fennovel.hddparent.net;

import com.fennovel.hddparent.pages.entity.AdminBean;
import com.fennovel.hddparent.pages.entity.AlarmBean;
import com.fennovel.hddparent.pages.entity.AlarmSettingBean;
import com.fennovel.hddparent.pages.entity.BabyInfoBean;
import com.fennovel.hddparent.pages.entity.BindBean;
import com.fennovel.hddparent.pages.entity.BindDeviceBean;
import com.fennovel.hddparent.pages.entity.ClassScheduleBean;
import com.fennovel.hddparent.pages.entity.DeviceBean;
import com.fennovel.hddparent.pages.entity.FenceBean;
import com.fennovel.hddparent.pages.entity.FootstepsBean;
import com.fennovel.hddparent.pages.entity.InstructionBean;
import com.fennovel.hddparent.pages.entity.LocationBean;
import com.fennovel.hddparent.pages.entity.LoginBean;
import com.fennovel.hddparent.pages.entity.MemberBean;
import com.fennovel.hddparent.pages.entity.MobileDisturbBean;
import com.fennovel.hddparent.pages.entity.StudentCardSettingListBean;
import com.fennovel.hddparent.pages.entity.PhoneListBean;
import com.fennovel.hddparent.pages.entity.NoticeBean;
import com.fennovel.hddparent.pages.entity.VersionBean;
import com.fennovel.hddparent.pages.entity.SecurityBean;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 后台接口：所有请求都发到同一个地址，表单字段 ver、method、业务参数和 sign（uploadPhoto 除外）。
 * 参数顺序与调用处一致，字段名与签名时放进 Map 的键一致。
 */
public interface ApiService {

    /** 登录 */
    @FormUrlEncoded
    @POST("api")
    Observable<LoginBean> login(@Field("ver") String ver, @Field("method") String method, @Field("sign") String sign, @Field("phone") String phone, @Field("password") String password);

    /** 注册，返回用户 id */
    @FormUrlEncoded
    @POST("api")
    Observable<String> register(@Field("ver") String ver, @Field("method") String method, @Field("phone") String phone, @Field("password") String password, @Field("code") String code, @Field("sign") String sign);

    /** 获取短信验证码 */
    @FormUrlEncoded
    @POST("api")
    Observable<String> getCaptcha(@Field("ver") String ver, @Field("method") String method, @Field("phone") String phone, @Field("sign") String sign);

    /** 获取短信验证码（找回密码） */
    @FormUrlEncoded
    @POST("api")
    Observable<String> requestCaptcha(@Field("ver") String ver, @Field("method") String method, @Field("phone") String phone, @Field("sign") String sign);

    /** 校验验证码 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> validateCaptcha(@Field("ver") String ver, @Field("method") String method, @Field("phone") String phone, @Field("code") String code, @Field("sign") String sign);

    /** 重置密码 */
    @FormUrlEncoded
    @POST("api")
    Observable<String> resetPassword(@Field("ver") String ver, @Field("method") String method, @Field("phone") String phone, @Field("password") String password, @Field("code") String code, @Field("sign") String sign);

    /** 修改账号手机号，code 为发到新号码的验证码；新号码已注册时返回 11002 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> updatePhone(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("phone") String phone, @Field("code") String code, @Field("sign") String sign);

    /** 最新版本 */
    @FormUrlEncoded
    @POST("api")
    Observable<VersionBean> getNewestVersion(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("sign") String sign);

    /** 学校通知和作业 */
    @FormUrlEncoded
    @POST("api")
    Observable<List<NoticeBean>> queryNoticeList(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 标记通知已读 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> readNotice(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("noticeId") String noticeId, @Field("sign") String sign);

    /** 校验登录密码 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> validatePassword(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("phone") String phone, @Field("password") String password, @Field("sign") String sign);

    /** 修改密码 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> updatePassword(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("phone") String phone, @Field("oldPassword") String oldPassword, @Field("newPassword") String newPassword, @Field("sign") String sign);

    /** 退出登录 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> logout(@Field("ver") String ver, @Field("method") String method, @Field("sign") String sign, @Field("token") String token, @Field("refreshToken") String refreshToken);

    /** 注销账号 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> logoutAccount(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("phone") String phone, @Field("sign") String sign);

    /** 意见反馈 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> insertFeedback(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("opinionContent") String opinionContent, @Field("type") String type, @Field("sign") String sign);

    /** 已绑定的设备列表 */
    @FormUrlEncoded
    @POST("api")
    Observable<List<DeviceBean>> queryBindEquipmentList(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("sign") String sign);

    /** 解绑设备 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> untyingUserDeviceRelation(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 绑定设备，已有管理员时返回 10030 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> insertUserDeviceRelation(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 向管理员申请绑定 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> addBindApplyMember(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("phone") String phone, @Field("applicantName") String applicantName, @Field("sign") String sign);

    /** 管理员身份与未审核申请数 */
    @FormUrlEncoded
    @POST("api")
    Observable<AdminBean> getApplyUnreadList(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 绑定申请列表 */
    @FormUrlEncoded
    @POST("api")
    Observable<List<BindBean>> selectAllApplyList(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("sign") String sign);

    /** 管理员同意（1）或拒绝（0）申请 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> updateStatusById(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("status") String status, @Field("applyId") String applyId, @Field("sign") String sign);

    /** 删除自己的申请 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> deleteApplyById(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("applyId") String applyId, @Field("sign") String sign);

    /** 重新申请 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> againApply(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("applyId") String applyId, @Field("sign") String sign);

    /** 可分配给成员的设备列表 */
    @FormUrlEncoded
    @POST("api")
    Observable<List<BindDeviceBean>> getBindImeiRelationByUser(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("phone") String phone, @Field("sign") String sign);

    /** 安全提醒（分页） */
    @FormUrlEncoded
    @POST("api")
    Observable<List<AlarmBean>> querySafeAlarmInfoList(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("currentPage") String currentPage, @Field("pageSize") String pageSize, @Field("sign") String sign);

    /** 报警推送设置 */
    @FormUrlEncoded
    @POST("api")
    Observable<List<AlarmSettingBean>> queryAlarmType(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 打开或关闭一种报警推送 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> updateAlarmPushSet(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("alarmType") String alarmType, @Field("alarmStatus") int alarmStatus, @Field("sign") String sign);

    /** 白名单（电话本） */
    @FormUrlEncoded
    @POST("api")
    Observable<InstructionBean> queryWhiteList(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 下发指令（电话本、SOS、亲情号等） */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> sendInstruction(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("param") String param, @Field("instructionId") String instructionId, @Field("sign") String sign);

    /** 新增上课免打扰时段 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> addAttendClassInvisible(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("days") String days, @Field("type") String type, @Field("startTime") String startTime, @Field("endTime") String endTime, @Field("sign") String sign);

    /** 修改上课免打扰时段 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> updateAttendClassInvisible(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("days") String days, @Field("indexs") String indexs, @Field("type") String type, @Field("startTime") String startTime, @Field("endTime") String endTime, @Field("oldDays") String oldDays, @Field("sign") String sign);

    /** 宝贝信息 */
    @FormUrlEncoded
    @POST("api")
    Observable<BabyInfoBean> getStudentByImei(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 修改宝贝昵称或性别 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> updateStudentByImei(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("name") String name, @Field("sex") String sex, @Field("sign") String sign);

    /** 修改学生卡号码 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> updateSimByImei(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sim") String sim, @Field("sign") String sign);

    /** 课程表 */
    @FormUrlEncoded
    @POST("api")
    Observable<List<ClassScheduleBean>> getClassTable(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 学校围栏 */
    @FormUrlEncoded
    @POST("api")
    Observable<List<FenceBean>> queryGeozoneInfoByUserId(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 学生卡最新位置 */
    @FormUrlEncoded
    @POST("api")
    Observable<LocationBean> queryLocation(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 账号下各学生卡的号码（拨打学生卡） */
    @FormUrlEncoded
    @POST("api")
    Observable<List<PhoneListBean>> queryPhoneList(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("sign") String sign);

    /** 学生卡某天（yyyy-MM-dd）的足迹，没有时 400 */
    @FormUrlEncoded
    @POST("api")
    Observable<List<FootstepsBean>> queryFootprint(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("date") String date, @Field("sign") String sign);

    /** 自定义危险区域列表 */
    @FormUrlEncoded
    @POST("api")
    Observable<List<SecurityBean>> queryDangerZoneList(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 新增危险区域，返回 geozoneId */
    @FormUrlEncoded
    @POST("api")
    Observable<String> addDangerZone(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("geozoneName") String geozoneName, @Field("address") String address, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("radius") String radius, @Field("scale") String scale, @Field("sign") String sign);

    /** 修改危险区域 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> updateDangerZone(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("geozoneId") String geozoneId, @Field("geozoneName") String geozoneName, @Field("address") String address, @Field("latitude") String latitude, @Field("longitude") String longitude, @Field("radius") String radius, @Field("scale") String scale, @Field("sign") String sign);

    /** 删除危险区域 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> deleteDangerZone(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("geozoneId") String geozoneId, @Field("sign") String sign);

    /** 某类号码指令（type：sos SOS号码、family 亲情号）的当前内容 */
    @FormUrlEncoded
    @POST("api")
    Observable<InstructionBean> queryInstructionByType(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("type") String type, @Field("sign") String sign);

    /** 学生卡更多设置（可下发的指令） */
    @FormUrlEncoded
    @POST("api")
    Observable<List<StudentCardSettingListBean>> queryInstructionList(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 上课免打扰：已设的时段与一周各天还能否再加 */
    @FormUrlEncoded
    @POST("api")
    Observable<MobileDisturbBean> queryAttendClassInvisible(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 删除上课免打扰时段 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> deleteAttendClassInvisible(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("indexs") String indexs, @Field("sign") String sign);

    /** 学生卡的绑定成员 */
    @FormUrlEncoded
    @POST("api")
    Observable<List<MemberBean>> queryBindMemberList(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("imei") String imei, @Field("sign") String sign);

    /** 管理员把成员（phone）从自己管理的其他学生卡上解绑，只保留 imeis（逗号分隔）里的 */
    @FormUrlEncoded
    @POST("api")
    Observable<Object> updateBindMemberRelation(@Field("ver") String ver, @Field("method") String method, @Field("token") String token, @Field("phone") String phone, @Field("imeis") String imeis, @Field("sign") String sign);

    /** 上传宝贝头像，不带签名 */
    @Multipart
    @POST("api")
    Observable<Object> uploadPhoto(@Part("ver") RequestBody ver, @Part("method") RequestBody method, @Part("token") RequestBody token, @Part("imei") RequestBody imei, @Part MultipartBody.Part photoFile);
}
