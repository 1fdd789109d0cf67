/*
 * Gathers the string keys used for analytics: back-end names that the analytics center is keyed
 * by, event names, and parameter names attached to events. Nested objects keep event keys and
 * parameter keys apart. Because they are const, the values can serve as when branches, as
 * AnalyticsCenterImpl does.
 */
package mobi.cylerix.photoplace.analytics

object AnalyticsConstants
{
	// These three values are the only names AnalyticsCenterImpl.getAnalytics accepts, so changing
	// one changes which stored entry it reads and which name throws.
	const val APPSFLYER   = "appsflyer"
	const val FABRIC      = "fabric"
	const val FIREBASE    = "firebase"

	// The values are what get passed along, not the constant names, and some differ:
	// IN_APP_PURCHASE holds "subscriptions_start_trial".
	object Event
	{
		const val CAPTURE     = "capture"
		const val IN_APP_PURCHASE = "subscriptions_start_trial"
		const val SELECT_TOOL = "select_tool"

		const val INITIATE_PURCHASE_FLOW = "initiate_purchase_flow"

		// Each source-specific variant of INITIATE_PURCHASE_FLOW has its own value, so every entry
		// point counts as a separate event name.
		const val INITIATE_PURCHASE_FLOW_FROM_DISABLED_SET_PREMIUM_DIALOG = "ipf_disabled_set_premium_dialog"
		const val INITIATE_PURCHASE_FLOW_FROM_LEARN_MORE = "ipf_learn_more_premium_dialog"
		const val INITIATE_PURCHASE_FLOW_FROM_ON_BOARDING_PREMIUM_DIALOG = "ipf_on_boarding_premium_dialog"
		const val INITIATE_PURCHASE_FLOW_FROM_PREMIUM_DIALOG = "ipf_premium_dialog"
		const val INITIATE_PURCHASE_FLOW_FROM_SKIN_CATALOG = "ipf_skin_catalog"

		const val GOTO_CAMERA_FLOATING_BUTTON_CLICK = "goto_camera_floating_button_click"
		const val IMAGE_INFO_DIALOG_SHOW = "image_info_dialog_show"
		const val LOCATE_VIA_FOURSQUARE = "locate_via_foursquare"
		const val LOCATE_VIA_PLACE_PICKER = "locate_via_place_picker"
		const val FOURSQUARE_ONLINE_NETWORK_REQUEST = "foursquare_online_network_request"
		const val PLACE_PICKER_REQUEST = "place_picker_request"
		const val PLACE_PICKER_SELECT_HOME_LOCATION = "place_picker_select_home_location"

		const val ENGAGE_LOVE_DIALOG = "engage_love_dialog"
		const val RANDOM_PREMIUM_DIALOG_INITIATE_PURCHASE_FLOW = "rpd_initiate_purchase_flow"

		const val TAB_PP_JOURNAL_CLICK = "tab_pp_journal_click"
		const val PP_JOURNAL_EMPTY_ITEM_CLICK = "pp_journal_empty_item_click"
		const val PP_JOURNAL_PHOTO_ITEM_CLICK = "pp_journal_photo_item_click"
		const val PP_JOURNAL_TODAY_CLICK = "pp_journal_today_click"

		const val TAB_PP_GALLERY_CLICK = "tab_pp_gallery_click"
		const val PP_GALLERY_PHOTO_ITEM_CLICK = "pp_gallery_photo_item_click"
		const val PP_GALLERY_TODAY_CLICK = "pp_gallery_today_click"

		const val ENTER_SKIN_CATALOG = "enter_skin_catalog"
		const val ENTER_SKIN_CATALOG_FROM_CAMERA = "enter_skin_catalog_from_camera"
		const val ENTER_SKIN_CATALOG_FROM_EDITOR = "enter_skin_catalog_from_editor"

		const val ENTER_WHATS_NEW   = "enter_whats_new"
		const val ENTER_TEXT_EDITOR = "enter_text_editor"
		const val ENTER_TOOLS       = "enter_tools"
		const val ENTER_STICKERS    = "enter_stickers"
		const val ENTER_STICKERS_FROM_CAMERA    = "enter_stickers_from_camera"
		const val ENTER_STICKERS_FROM_EDITOR    = "enter_stickers_from_editor"
		const val AF_START_TRIAL    = "af_start_trial"

		const val PUSH_RESPONSE = "push_response"
	}

	// Parameter keys name the fields attached to an event; ORDER_ID uses camel case in its value,
	// unlike the other keys.
	object Param
	{
		const val CURRENCY      = "currency"
		const val FROM          = "from"
		const val ITEM_ID       = "item_id"
		const val ORDER_ID      = "orderID"
		const val SUCCESSFUL    = "successful"
		const val TYPE          = "type"
		const val VALUE         = "value "
		const val QUANTITY      = "quantity"
		const val VARIANT       = "variant"
		const val TOOL_NAME     = "tool_name"
		const val FACING        = "facing"
	}

}
