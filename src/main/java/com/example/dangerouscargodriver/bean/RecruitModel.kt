package com.example.dangerouscargodriver.bean

/**
 *  招聘信息
 */
class RecruitModel {
    /**
     * Every field defaults to null, so anything left unset stays null rather than zero or empty.
     */
    var uid            :Int? = null //用户id
    var user_phone     :String? = null  //用户电话
    /**
     * Unlike the other ids here, this one is held as a String, not an Int.
     */
    var recruit_id     :String? = null  //招聘信息id
    var recruit_class_id :Int? = null //招聘信息分类id
    var recruit_class_name :String? = null // 招聘分类名称
    var job_id         :Int? = null      // 职位id
    var job_name       :String? = null  //职位名称
    var contact        :String? = null  //联系人
    var phone          :String? = null  //联系电话
    var overview       :String? = null  //简介
    var idcard         :String? = null  //身份证号
    var have_cert      :String? = null  //是否有资格证
    var image          :String? = null  //图片
    var co_name        :String? = null  // 公司名称
    var recruit_count  :Int? = null  //招聘人数
    var province_id    :Int? = null  //省编号
    var province_name  :String? = null  //省的名称
    var city_id        :Int? = null     //市编号
    var city_name      :String? = null  //市的名称
    var town_id        :Int? = null     //区编号
    var town_name      :String? = null  //区的名称
    var create_time    :String? = null  //创建时间
}
