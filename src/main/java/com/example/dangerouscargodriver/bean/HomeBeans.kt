/*
 * Plain data holders that Gson fills from the server's JSON. Property names therefore follow the
 * server's snake_case keys, and every field is nullable with a null default, so a missing key
 * simply stays null. RefreshData is the exception: it is built in code and pairs a load outcome
 * code with a payload of any type.
 */
package com.example.dangerouscargodriver.bean

class SgClass {
    var class_id: Int? = null
    var class_name: String? = null
}

class BannerModel(var banner_id: Int? = null, var pic: String? = null, var url: String? = null, var jump_type: Int? = null, var co_id: Int? = null)

class PushOpenClickModel(var native_or_web: Int? = null, var native_url: String? = null, var web_url: String? = null, var web_url_param: Int? = null)

class SgListBean(var address_info: AddressInfo? = null, var base_info: BaseInfo? = null, var payment_info: PaymentInfo? = null)

class AddressInfo(var from_city: String? = null, var to_city: String? = null)

class BaseInfo(
    var create_time: String? = null, var load_start_time: String? = null, var sg_class_icon: String? = null, var sg_name: String? = null,
    var sg_class_name: String? = null, var sg_weight: String? = null, var truck_class_name: String? = null, private var is_self: Int? = null
) {
    /**
     * Exposes the private is_self field through a function while keeping the field's serialized
     * name unchanged.
     */
    fun is_self() = is_self
}

class PaymentInfo(var payment_form: Int? = null, var expected_freight_ton: String? = null, var freight: String? = null, var freight_netting: String? = null)

/**
 * The payload is stored untyped, and each reader names the type it expects when it calls getData.
 */
class RefreshData(val loadType: Int, private val data: Any?) {
    /**
     * This is an unchecked cast, so a wrong T is not caught here. It fails as a ClassCastException
     * where the caller first uses the value.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getData(): T? = data as T?

    companion object {
        const val SUCCESS = 1
        const val FAIL = 2
        const val LOADSUCCESS = 3
        const val LOADFAIL = 4
        const val NODATA = 5
    }
}

class UploadModel(var path: String? = null)

class CompanyPortalInfoModel(var company_info: CompanyInfo? = null)

class CompanyInfo(
    var co_id: Int? = null, var co_name: String? = null, var address: String? = null, var phone: String? = null,
    var introduce: String? = null, var distance: String? = null
)

class CompanyInteractModel(var id: Int? = null, var nickname: String? = null, var content: String? = null, var create_time: String? = null)
