/*
 * Declares the static native entry points through which Java builds native log records, fills
 * their fields and hands them to native code. Each record lives in native memory and is known on
 * the Java side only by a long address. Each record kind has a new_ function that returns that
 * address, a delete_ function that takes it back, and paired _set/_get functions for each field.
 * Player record kinds also have getUrl and SWIGUpcast functions. The class loads no library
 * itself, so the library that exports these symbols must be loaded before the first call, or the
 * JVM throws UnsatisfiedLinkError.
 */
package com.sina.crossplt.dac;

/** \brief DAC 接口导出*/
public class dacJNI {

	/**
	 * The only entry point that takes a plain Java String and no record address; the String
	 * crosses JNI by value, so nothing here needs to be freed afterwards.
	 */
	public final static native void sendDac(String jarg1);

	/**
	 * Takes a LogGlobalInfo by its address and its Java wrapper. Fill the record's fields through
	 * the LogGlobalInfo setters before this call, because this method takes no field values of its
	 * own.
	 */
	public final static native void setGlobalConfig(long jarg1,
			LogGlobalInfo jarg1_);

	/**
	 * Returns the address of a new native LogGlobalInfo. That address is the first argument to
	 * every LogGlobalInfo_ method below, and delete_LogGlobalInfo takes it back.
	 */
	public final static native long new_LogGlobalInfo();

	/**
	 * Takes back a LogGlobalInfo address from new_LogGlobalInfo. Treat the address as gone
	 * afterwards and pass it to no other method here.
	 */
	public final static native void delete_LogGlobalInfo(
			long jarg1);

	/**
	 * Record accessors share one shape: the record's address comes first, followed by its Java
	 * wrapper. Passing the wrapper keeps that Java object reachable while the native call runs.
	 * int fields such as this one carry 32 bits, so a Java long must be cast down first, and (int)
	 * 2147483648L arrives as -2147483648.
	 */
	public final static native void LogGlobalInfo_ape_set(
			long jarg1, LogGlobalInfo jarg1_, int jarg2);

	public final static native int LogGlobalInfo_ape_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_os_set(
			long jarg1, LogGlobalInfo jarg1_, int jarg2);

	public final static native int LogGlobalInfo_os_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_dv_set(
			long jarg1, LogGlobalInfo jarg1_, int jarg2);

	public final static native int LogGlobalInfo_dv_get(
			long jarg1, LogGlobalInfo jarg1_);

	/**
	 * String fields are set from another native LogString, given by its address and its wrapper,
	 * not from a Java String. Build the value with new_LogString__SWIG_1 or LogString_set first.
	 */
	public final static native void LogGlobalInfo_did_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogString jarg2_);

	/**
	 * Returns the address of a LogString, not text; read the text with LogString_get on that
	 * address.
	 */
	public final static native long LogGlobalInfo_did_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_uid_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogGlobalInfo_uid_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_imei_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogGlobalInfo_imei_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_imsi_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogGlobalInfo_imsi_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_mac_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogGlobalInfo_mac_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_gusr_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogGlobalInfo_gusr_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_appv_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogGlobalInfo_appv_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_logv_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogGlobalInfo_logv_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_app_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogGlobalInfo_app_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_asi_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogGlobalInfo_asi_get(
			long jarg1, LogGlobalInfo jarg1_);

	/**
	 * Map fields take a LogMap address and its wrapper. Entries are added through LogMap_add
	 * before the map is passed here.
	 */
	public final static native void LogGlobalInfo_aif_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogMap jarg2_);

	/**
	 * Returns a LogMap address; the Java side has no way to read entries back, only LogMap_add and
	 * the constructors.
	 */
	public final static native long LogGlobalInfo_aif_get(
			long jarg1, LogGlobalInfo jarg1_);

	public final static native void LogGlobalInfo_tpxi_set(
			long jarg1, LogGlobalInfo jarg1_,
			long jarg2, LogMap jarg2_);

	public final static native long LogGlobalInfo_tpxi_get(
			long jarg1, LogGlobalInfo jarg1_);

	/**
	 * Player record kinds follow one pattern: new_ and delete_ manage the address, getUrl returns
	 * a Java String, the field accessors read and write, and SWIGUpcast takes one address and
	 * returns another.
	 */
	public final static native long new_LogPlayerVideoCaton();

	public final static native void delete_LogPlayerVideoCaton(
			long jarg1);

	/**
	 * Unlike the field getters, getUrl returns a Java String directly, so its result needs no
	 * further native call to read.
	 */
	public final static native String LogPlayerVideoCaton_getUrl(
			long jarg1, LogPlayerVideoCaton jarg1_);
	
	/**
	 * long fields carry 64 bits, so values above 2147483647, such as 3000000000, pass unchanged,
	 * where an int field would wrap them.
	 */
	public final static native void LogPlayerVideoCaton_dwb_set(
			long jarg1, LogPlayerVideoCaton jarg1_, long jarg2);

	public final static native long LogPlayerVideoCaton_dwb_get(
			long jarg1, LogPlayerVideoCaton jarg1_);

	public final static native void LogPlayerVideoCaton_bfe_set(
			long jarg1, LogPlayerVideoCaton jarg1_, long jarg2);

	public final static native long LogPlayerVideoCaton_bfe_get(
			long jarg1, LogPlayerVideoCaton jarg1_);

	public final static native void LogPlayerVideoCaton_bfms_set(
			long jarg1, LogPlayerVideoCaton jarg1_, long jarg2);

	public final static native long LogPlayerVideoCaton_bfms_get(
			long jarg1, LogPlayerVideoCaton jarg1_);

	/**
	 * Boolean fields cross as a JNI jboolean, and the getter returns a Java boolean directly.
	 */
	public final static native void LogPlayerVideoCaton_bydrag_set(
			long jarg1, LogPlayerVideoCaton jarg1_, boolean jarg2);

	public final static native boolean LogPlayerVideoCaton_bydrag_get(
			long jarg1, LogPlayerVideoCaton jarg1_);

	/**
	 * Takes a LogPlayerCommon address and returns a different long. Use the returned value
	 * wherever a method expects the other type's address, and not the original address.
	 */
	public final static native long LogPlayerCommon_SWIGUpcast(
			long jarg1);

	/**
	 * The only player constructor that takes an argument: a long, passed without any Java wrapper.
	 */
	public final static native long new_LogPlayerCommon(
			long jarg1);

	public final static native void delete_LogPlayerCommon(
			long jarg1);

	/**
	 * Returns another address for the same LogPlayerVideoCaton address. Each SWIGUpcast below
	 * follows the same shape for its own record kind.
	 */
	public final static native long LogPlayerVideoCaton_SWIGUpcast(
			long jarg1);

	/**
	 * This kind has no fields of its own here, only the constructor, delete, getUrl and
	 * SWIGUpcast.
	 */
	public final static native long new_LogPlayerStart();

	public final static native void delete_LogPlayerStart(
			long jarg1);

	public final static native String LogPlayerStart_getUrl(
			long jarg1, LogPlayerStart jarg1_);

	public final static native long LogPlayerStart_SWIGUpcast(
			long jarg1);

	/**
	 * Creates the native record whose shno field takes a LogString.
	 */
	public final static native long new_LogPlayerOnlineStatus();

	public final static native void delete_LogPlayerOnlineStatus(
			long jarg1);

	public final static native String LogPlayerOnlineStatus_getUrl(
			long jarg1, LogPlayerOnlineStatus jarg1_);

	/**
	 * The shno value is set from a LogString address and its wrapper, like the string fields of
	 * LogGlobalInfo.
	 */
	public final static native void LogPlayerOnlineStatus_shno_set(
			long jarg1, LogPlayerOnlineStatus jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerOnlineStatus_shno_get(
			long jarg1, LogPlayerOnlineStatus jarg1_);

	public final static native long LogPlayerOnlineStatus_SWIGUpcast(
			long jarg1);

	/**
	 * Another kind with no fields of its own here, only the constructor, delete, getUrl and
	 * SWIGUpcast.
	 */
	public final static native long new_LogPlayerFirstKeyframe();

	public final static native void delete_LogPlayerFirstKeyframe(
			long jarg1);

	public final static native String LogPlayerFirstKeyframe_getUrl(
			long jarg1, LogPlayerFirstKeyframe jarg1_);

	public final static native long LogPlayerFirstKeyframe_SWIGUpcast(
			long jarg1);

	/**
	 * Creates the native record whose two fields below differ in width.
	 */
	public final static native long new_LogPlayerChangeBitrate();

	public final static native void delete_LogPlayerChangeBitrate(
			long jarg1);

	public final static native String LogPlayerChangeBitrate_getUrl(
			long jarg1, LogPlayerChangeBitrate jarg1_);

	/**
	 * nkbps is a 64-bit long, while nvqual below is a 32-bit int, so check the width before
	 * passing a value of the other type.
	 */
	public final static native void LogPlayerChangeBitrate_nkbps_set(
			long jarg1, LogPlayerChangeBitrate jarg1_, long jarg2);

	public final static native long LogPlayerChangeBitrate_nkbps_get(
			long jarg1, LogPlayerChangeBitrate jarg1_);

	public final static native void LogPlayerChangeBitrate_nvqual_set(
			long jarg1, LogPlayerChangeBitrate jarg1_, int jarg2);

	public final static native int LogPlayerChangeBitrate_nvqual_get(
			long jarg1, LogPlayerChangeBitrate jarg1_);

	public final static native long LogPlayerChangeBitrate_SWIGUpcast(
			long jarg1);

	/**
	 * Creates the record whose pse field below is an int and whose psms field is a long.
	 */
	public final static native long new_LogPlayerPause();

	public final static native void delete_LogPlayerPause(
			long jarg1);

	public final static native String LogPlayerPause_getUrl(
			long jarg1, LogPlayerPause jarg1_);

	/**
	 * pse is an int field, while the next field, psms, is a long field, so the two are read and
	 * written with different Java types.
	 */
	public final static native void LogPlayerPause_pse_set(
			long jarg1, LogPlayerPause jarg1_, int jarg2);

	public final static native int LogPlayerPause_pse_get(
			long jarg1, LogPlayerPause jarg1_);

	public final static native void LogPlayerPause_psms_set(
			long jarg1, LogPlayerPause jarg1_, long jarg2);

	public final static native long LogPlayerPause_psms_get(
			long jarg1, LogPlayerPause jarg1_);

	public final static native long LogPlayerPause_SWIGUpcast(
			long jarg1);

	/**
	 * Creates the record kind with the most fields in this interface, which mixes long, int,
	 * LogString, LogVector and LogMap values.
	 */
	public final static native long new_LogPlayerComplete();

	public final static native void delete_LogPlayerComplete(
			long jarg1);

	public final static native String LogPlayerComplete_getUrl(
			long jarg1, LogPlayerComplete jarg1_);

	/**
	 * ppos is a 64-bit long, while endt below is a 32-bit int.
	 */
	public final static native void LogPlayerComplete_ppos_set(
			long jarg1, LogPlayerComplete jarg1_, long jarg2);

	public final static native long LogPlayerComplete_ppos_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_endt_set(
			long jarg1, LogPlayerComplete jarg1_, int jarg2);

	public final static native int LogPlayerComplete_endt_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_psrc_set(
			long jarg1, LogPlayerComplete jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerComplete_psrc_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_pus_set(
			long jarg1, LogPlayerComplete jarg1_, long jarg2);

	public final static native long LogPlayerComplete_pus_get(
			long jarg1, LogPlayerComplete jarg1_);

	/**
	 * cdns takes a LogVector address and its wrapper. Its items are added with LogVector_addString
	 * or LogVector_addLong before this call.
	 */
	public final static native void LogPlayerComplete_cdns_set(
			long jarg1, LogPlayerComplete jarg1_,
			long jarg2, LogVector jarg2_);

	/**
	 * Returns a LogVector address; there is no Java method to read items back, so any items come
	 * from the add methods.
	 */
	public final static native long LogPlayerComplete_cdns_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_frps_set(
			long jarg1, LogPlayerComplete jarg1_, int jarg2);

	public final static native int LogPlayerComplete_frps_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_pds_set(
			long jarg1, LogPlayerComplete jarg1_, long jarg2);

	public final static native long LogPlayerComplete_pds_get(
			long jarg1, LogPlayerComplete jarg1_);

	/**
	 * The bfc/bfms, dbfc/dbfms and sbfc/sbfms pairs below are all long fields with the same setter
	 * and getter shape.
	 */
	public final static native void LogPlayerComplete_bfc_set(
			long jarg1, LogPlayerComplete jarg1_, long jarg2);

	public final static native long LogPlayerComplete_bfc_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_bfms_set(
			long jarg1, LogPlayerComplete jarg1_, long jarg2);

	public final static native long LogPlayerComplete_bfms_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_dbfc_set(
			long jarg1, LogPlayerComplete jarg1_, long jarg2);

	public final static native long LogPlayerComplete_dbfc_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_dbfms_set(
			long jarg1, LogPlayerComplete jarg1_, long jarg2);

	public final static native long LogPlayerComplete_dbfms_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_sbfc_set(
			long jarg1, LogPlayerComplete jarg1_, long jarg2);

	public final static native long LogPlayerComplete_sbfc_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_sbfms_set(
			long jarg1, LogPlayerComplete jarg1_, long jarg2);

	public final static native long LogPlayerComplete_sbfms_get(
			long jarg1, LogPlayerComplete jarg1_);

	/**
	 * pctx and evts below both take LogMap addresses, set through the same address and wrapper
	 * pair as the map fields of LogGlobalInfo.
	 */
	public final static native void LogPlayerComplete_pctx_set(
			long jarg1, LogPlayerComplete jarg1_,
			long jarg2, LogMap jarg2_);

	public final static native long LogPlayerComplete_pctx_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_evts_set(
			long jarg1, LogPlayerComplete jarg1_,
			long jarg2, LogMap jarg2_);

	public final static native long LogPlayerComplete_evts_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native void LogPlayerComplete_puc_set(
			long jarg1, LogPlayerComplete jarg1_, long jarg2);

	public final static native long LogPlayerComplete_puc_get(
			long jarg1, LogPlayerComplete jarg1_);

	public final static native long LogPlayerComplete_SWIGUpcast(
			long jarg1);

	/**
	 * Creates the record whose drgt field below is an int and whose drps field is a long.
	 */
	public final static native long new_LogPlayerSeek();

	public final static native void delete_LogPlayerSeek(
			long jarg1);

	public final static native String LogPlayerSeek_getUrl(
			long jarg1, LogPlayerSeek jarg1_);

	public final static native void LogPlayerSeek_drgt_set(
			long jarg1, LogPlayerSeek jarg1_, int jarg2);

	public final static native int LogPlayerSeek_drgt_get(
			long jarg1, LogPlayerSeek jarg1_);

	public final static native void LogPlayerSeek_drps_set(
			long jarg1, LogPlayerSeek jarg1_, long jarg2);

	public final static native long LogPlayerSeek_drps_get(
			long jarg1, LogPlayerSeek jarg1_);

	public final static native long LogPlayerSeek_SWIGUpcast(
			long jarg1);

	/**
	 * Creates the record whose fields are mostly LogString addresses, plus one boolean and one
	 * LogMap.
	 */
	public final static native long new_LogPlayerError();

	public final static native void delete_LogPlayerError(
			long jarg1);

	public final static native String LogPlayerError_getUrl(
			long jarg1, LogPlayerError jarg1_);
		
	/**
	 * Each string field of this record, from vurl down to errd, is set from a LogString address
	 * and its wrapper, and its getter returns another LogString address.
	 */
	public final static native void LogPlayerError_vurl_set(
			long jarg1, LogPlayerError jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerError_vurl_get(
			long jarg1, LogPlayerError jarg1_);

	public final static native void LogPlayerError_purl_set(
			long jarg1, LogPlayerError jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerError_purl_get(
			long jarg1, LogPlayerError jarg1_);

	public final static native void LogPlayerError_pcfr_set(
			long jarg1, LogPlayerError jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerError_pcfr_get(
			long jarg1, LogPlayerError jarg1_);

	public final static native void LogPlayerError_eurl_set(
			long jarg1, LogPlayerError jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerError_eurl_get(
			long jarg1, LogPlayerError jarg1_);

	public final static native void LogPlayerError_eurc_set(
			long jarg1, LogPlayerError jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerError_eurc_get(
			long jarg1, LogPlayerError jarg1_);

	public final static native void LogPlayerError_err_set(
			long jarg1, LogPlayerError jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerError_err_get(
			long jarg1, LogPlayerError jarg1_);

	public final static native void LogPlayerError_errd_set(
			long jarg1, LogPlayerError jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerError_errd_get(
			long jarg1, LogPlayerError jarg1_);

	/**
	 * The only boolean field of this record; it is passed directly, with no extra object.
	 */
	public final static native void LogPlayerError_cnp_set(
			long jarg1, LogPlayerError jarg1_, boolean jarg2);

	public final static native boolean LogPlayerError_cnp_get(
			long jarg1, LogPlayerError jarg1_);

	/**
	 * einfo takes a LogMap, like the map fields above.
	 */
	public final static native void LogPlayerError_einfo_set(
			long jarg1, LogPlayerError jarg1_,
			long jarg2, LogMap jarg2_);

	public final static native long LogPlayerError_einfo_get(
			long jarg1, LogPlayerError jarg1_);

	public final static native long LogPlayerError_SWIGUpcast(
			long jarg1);

	/**
	 * Builds a LogString with no argument and returns its address.
	 */
	public final static native long new_LogString__SWIG_0();

	/**
	 * Builds a LogString from a Java String. This is the usual way to turn Java text into a value
	 * that a string field setter accepts.
	 */
	public final static native long new_LogString__SWIG_1(
			String jarg1);

	/**
	 * Takes back a LogString address. Do not pass the address to this method while a record field
	 * still refers to it; the code here does not show whether setters copy the value.
	 */
	public final static native void delete_LogString(
			long jarg1);

	/**
	 * Returns the text of the LogString at the address as a Java String. This is how the address
	 * returned by a string field getter is read.
	 */
	public final static native String LogString_get(
			long jarg1, LogString jarg1_);

	/**
	 * Replaces the text of an existing LogString in place, without creating a new address.
	 */
	public final static native void LogString_set(
			long jarg1, LogString jarg1_, String jarg2);

	/**
	 * Builds a LogString from another LogString's address and wrapper, and returns a new address.
	 */
	public final static native long new_LogString__SWIG_2(
			long jarg1, LogString jarg1_);

	/**
	 * Builds an empty LogVector and returns its address.
	 */
	public final static native long new_LogVector__SWIG_0();

	public final static native void delete_LogVector(
			long jarg1);

	/**
	 * Adds a Java String to the vector.
	 */
	public final static native void LogVector_addString(
			long jarg1, LogVector jarg1_, String jarg2);

	/**
	 * Adds a 64-bit long to the vector. One vector can take both kinds of value, because both add
	 * methods act on the same address.
	 */
	public final static native void LogVector_addLong(
			long jarg1, LogVector jarg1_, long jarg2);

	/**
	 * Builds a LogVector from another one's address and wrapper, and returns a new address.
	 */
	public final static native long new_LogVector__SWIG_1(
			long jarg1, LogVector jarg1_);

	/**
	 * Builds an empty LogMap and returns its address.
	 */
	public final static native long new_LogMap__SWIG_0();

	public final static native void delete_LogMap(
			long jarg1);

	/**
	 * Adds a pair of Java Strings to the map. This is the only way the Java side fills a map.
	 */
	public final static native void LogMap_add(
			long jarg1, LogMap jarg1_, String jarg2, String jarg3);

	/**
	 * Builds a LogMap from another one's address and wrapper, and returns a new address.
	 */
	public final static native long new_LogMap__SWIG_1(
			long jarg1, LogMap jarg1_);

	/**
	 * Builds a LogPlayerPublic and returns its address. new_LogMediaPlayer below needs such an
	 * address.
	 */
	public final static native long new_LogPlayerPublic();

	public final static native void delete_LogPlayerPublic(
			long jarg1);

	/**
	 * Takes two LogPlayerPublic records, each given by its address and its wrapper: the one acted
	 * on first, and the argument second.
	 */
	public final static native void LogPlayerPublic_set_public_object(
			long jarg1, LogPlayerPublic jarg1_,
			long jarg2, LogPlayerPublic jarg2_);

	/**
	 * The public fields below follow the same widths as the other records: sno, atq, kbps and the
	 * other long fields carry 64 bits, while vot, cont, lov, lt and vqual carry 32 bits.
	 */
	public final static native void LogPlayerPublic_sno_set(
			long jarg1, LogPlayerPublic jarg1_, long jarg2);

	public final static native long LogPlayerPublic_sno_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_sid_set(
			long jarg1, LogPlayerPublic jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerPublic_sid_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_fcid_set(
			long jarg1, LogPlayerPublic jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerPublic_fcid_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_atq_set(
			long jarg1, LogPlayerPublic jarg1_, long jarg2);

	public final static native long LogPlayerPublic_atq_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_vot_set(
			long jarg1, LogPlayerPublic jarg1_, int jarg2);

	public final static native int LogPlayerPublic_vot_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_cont_set(
			long jarg1, LogPlayerPublic jarg1_, int jarg2);

	public final static native int LogPlayerPublic_cont_get(
			long jarg1, LogPlayerPublic jarg1_);

	/**
	 * vpid and vtl below are string fields, set from a LogString address and its wrapper.
	 */
	public final static native void LogPlayerPublic_vpid_set(
			long jarg1, LogPlayerPublic jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerPublic_vpid_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_lov_set(
			long jarg1, LogPlayerPublic jarg1_, int jarg2);

	public final static native int LogPlayerPublic_lov_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_lt_set(
			long jarg1, LogPlayerPublic jarg1_, int jarg2);

	public final static native int LogPlayerPublic_lt_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_vqual_set(
			long jarg1, LogPlayerPublic jarg1_, int jarg2);

	public final static native int LogPlayerPublic_vqual_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_kbps_set(
			long jarg1, LogPlayerPublic jarg1_, long jarg2);

	public final static native long LogPlayerPublic_kbps_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_vd_set(
			long jarg1, LogPlayerPublic jarg1_, long jarg2);

	public final static native long LogPlayerPublic_vd_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_vht_set(
			long jarg1, LogPlayerPublic jarg1_, long jarg2);

	public final static native long LogPlayerPublic_vht_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_sts_set(
			long jarg1, LogPlayerPublic jarg1_, long jarg2);

	public final static native long LogPlayerPublic_sts_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_vwd_set(
			long jarg1, LogPlayerPublic jarg1_, long jarg2);

	public final static native long LogPlayerPublic_vwd_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_ts_set(
			long jarg1, LogPlayerPublic jarg1_, long jarg2);

	public final static native long LogPlayerPublic_ts_get(
			long jarg1, LogPlayerPublic jarg1_);

	public final static native void LogPlayerPublic_vtl_set(
			long jarg1, LogPlayerPublic jarg1_,
			long jarg2, LogString jarg2_);

	public final static native long LogPlayerPublic_vtl_get(
			long jarg1, LogPlayerPublic jarg1_);

	/**
	 * A LogMediaPlayer can only be built from an existing LogPlayerPublic address and its wrapper,
	 * so create and fill that record first.
	 */
	public final static native long new_LogMediaPlayer(
			long jarg1, LogPlayerPublic jarg1_);

	/**
	 * Takes a Java String and an int. Each LogMediaPlayer method takes the player's address and
	 * its wrapper first.
	 */
	public final static native void LogMediaPlayer_setDataSource(
			long jarg1, LogMediaPlayer jarg1_, String jarg2, int jarg3);

	/**
	 * The commands from play down to prepareAsync take no arguments beyond the player itself,
	 * except seek, which takes one long.
	 */
	public final static native void LogMediaPlayer_play(
			long jarg1, LogMediaPlayer jarg1_);

	public final static native void LogMediaPlayer_pause(
			long jarg1, LogMediaPlayer jarg1_);

	public final static native void LogMediaPlayer_resume(
			long jarg1, LogMediaPlayer jarg1_);

	/**
	 * The seek value is a 64-bit long.
	 */
	public final static native void LogMediaPlayer_seek(
			long jarg1, LogMediaPlayer jarg1_, long jarg2);

	public final static native void LogMediaPlayer_stop(
			long jarg1, LogMediaPlayer jarg1_);

	public final static native void LogMediaPlayer_reset(
			long jarg1, LogMediaPlayer jarg1_);

	/**
	 * release is a call on a live player; delete_LogMediaPlayer is the call that takes the address
	 * back.
	 */
	public final static native void LogMediaPlayer_release(
			long jarg1, LogMediaPlayer jarg1_);

	public final static native void LogMediaPlayer_prepareAsync(
			long jarg1, LogMediaPlayer jarg1_);

	/**
	 * The on- methods from here to onPlayComplete pass player events from Java into native code.
	 * Only onError and onPlayPostion carry a value, and that value is a long.
	 */
	public final static native void LogMediaPlayer_onPrepared(
			long jarg1, LogMediaPlayer jarg1_);

	public final static native void LogMediaPlayer_onError(
			long jarg1, LogMediaPlayer jarg1_, long jarg2);

	public final static native void LogMediaPlayer_onBufferBegin(
			long jarg1, LogMediaPlayer jarg1_);

	public final static native void LogMediaPlayer_onBufferEnd(
			long jarg1, LogMediaPlayer jarg1_);

	/**
	 * The position passes as a 64-bit long, so positions beyond the int range are not cut down.
	 */
	public final static native void LogMediaPlayer_onPlayPostion(
			long jarg1, LogMediaPlayer jarg1_, long jarg2);

	public final static native void LogMediaPlayer_onSeekComplete(
			long jarg1, LogMediaPlayer jarg1_);

	public final static native void LogMediaPlayer_onPlayComplete(
			long jarg1, LogMediaPlayer jarg1_);

	/**
	 * Takes back a LogMediaPlayer address. Treat the address as gone afterwards and pass it to no
	 * other LogMediaPlayer method.
	 */
	public final static native void delete_LogMediaPlayer(
			long jarg1);

}
