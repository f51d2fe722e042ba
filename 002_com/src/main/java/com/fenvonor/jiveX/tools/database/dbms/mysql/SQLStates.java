/*
 * Maps MySQL server error names to five-character SQLSTATE strings as compile-time String
 * constants, plus one MYSQL_VERSION string that is not a state. Many names share one value:
 * ER_DUP_KEY, ER_DUP_ENTRY and ER_BAD_NULL_ERROR are all "23000". The table can therefore be read
 * from name to state, but not back from a state to a single name. A state taken from an
 * SQLException should be compared with equals, because a driver's string need not be the same
 * object as these literals. These are compile-time constants, so Java copies their values into
 * each class that uses them; changing one here needs those classes recompiled.
 */
package com.fenvonor.jiveX.tools.database.dbms.mysql;

/**
 * In an interface every field is implicitly public, static and final, so those modifiers on each
 * line add nothing. A class that implements this interface sees the names unqualified, while other
 * code writes SQLStates.NAME.
 */
public interface SQLStates {

	/**
	 * Plain version text kept beside the states. It is not a SQLSTATE, so a loop that treats every
	 * String field here as a state would wrongly include it.
	 */
	public static final String MYSQL_VERSION="5.5.15";
/* Start: ErrorCodes */
	public static final String ER_DUP_KEY =                          "23000";	
	/**
	 * ER_OUTOFMEMORY and ER_OUT_OF_SORTMEMORY both hold "HY001", so equals on the state alone
	 * cannot tell them apart. Using both as labels in one String switch would not compile, because
	 * the case labels would be duplicates.
	 */
	public static final String ER_OUTOFMEMORY =                      "HY001";
	public static final String ER_OUT_OF_SORTMEMORY =                "HY001";
	/**
	 * The first two characters of a SQLSTATE form its class: "08004" here and "08S01" below both
	 * start with "08". A test like state.startsWith("08") therefore catches this constant as well
	 * as every network and handshake entry.
	 */
	public static final String ER_CON_COUNT_ERROR =                  "08004";
	/**
	 * One of many "08S01" entries, shared with the handshake, shutdown, socket and ER_NET_
	 * constants further down, so one check against "08S01" covers them all.
	 */
	public static final String ER_BAD_HOST_ERROR =                   "08S01";
	public static final String ER_HANDSHAKE_ERROR =                  "08S01";
	/**
	 * Database-level denial maps to "42000", unlike ER_ACCESS_DENIED_ERROR on the next line with
	 * "28000", so access problems do not fall under a single state.
	 */
	public static final String ER_DBACCESS_DENIED_ERROR =            "42000";
	public static final String ER_ACCESS_DENIED_ERROR =              "28000";
	/**
	 * ER_NO_DB_ERROR has its own "3D000", while ER_BAD_DB_ERROR a few lines down uses the general
	 * "42000".
	 */
	public static final String ER_NO_DB_ERROR =                      "3D000";
	public static final String ER_UNKNOWN_COM_ERROR =                "08S01";
	public static final String ER_BAD_NULL_ERROR =                   "23000";
	public static final String ER_BAD_DB_ERROR =                     "42000";
	/**
	 * Table existence is split: "42S01" here, while "42S02" is shared by ER_BAD_TABLE_ERROR,
	 * ER_UNKNOWN_TABLE and ER_NO_SUCH_TABLE.
	 */
	public static final String ER_TABLE_EXISTS_ERROR =               "42S01";
	public static final String ER_BAD_TABLE_ERROR =                  "42S02";
	public static final String ER_NON_UNIQ_ERROR =                   "23000";
	public static final String ER_SERVER_SHUTDOWN =                  "08S01";
	/**
	 * The same "42S22" is also used by ER_ILLEGAL_REFERENCE further down.
	 */
	public static final String ER_BAD_FIELD_ERROR =                  "42S22";
	public static final String ER_WRONG_FIELD_WITH_GROUP =           "42000";
	public static final String ER_WRONG_GROUP_FIELD =                "42000";
	public static final String ER_WRONG_SUM_SELECT =                 "42000";
	/**
	 * ER_WRONG_VALUE_COUNT_ON_ROW later in the table carries the same "21S01".
	 */
	public static final String ER_WRONG_VALUE_COUNT =                "21S01";
	public static final String ER_TOO_LONG_IDENT =                   "42000";
	public static final String ER_DUP_FIELDNAME =                    "42S21";
	public static final String ER_DUP_KEYNAME =                      "42000";
	public static final String ER_DUP_ENTRY =                        "23000";
	public static final String ER_WRONG_FIELD_SPEC =                 "42000";
	/**
	 * "42000" is held by a large number of constants in this table, so a state of "42000" alone
	 * says little about which of them occurred.
	 */
	public static final String ER_PARSE_ERROR =                      "42000";
	public static final String ER_EMPTY_QUERY =                      "42000";
	public static final String ER_NONUNIQ_TABLE =                    "42000";
	public static final String ER_INVALID_DEFAULT =                  "42000";
	public static final String ER_MULTIPLE_PRI_KEY =                 "42000";
	public static final String ER_TOO_MANY_KEYS =                    "42000";
	public static final String ER_TOO_MANY_KEY_PARTS =               "42000";
	public static final String ER_TOO_LONG_KEY =                     "42000";
	public static final String ER_KEY_COLUMN_DOES_NOT_EXITS =        "42000";
	public static final String ER_BLOB_USED_AS_KEY =                 "42000";
	public static final String ER_TOO_BIG_FIELDLENGTH =              "42000";
	public static final String ER_WRONG_AUTO_KEY =                   "42000";
	public static final String ER_FORCING_CLOSE =                    "08S01";
	public static final String ER_IPSOCK_ERROR =                     "08S01";
	public static final String ER_NO_SUCH_INDEX =                    "42S12";
	public static final String ER_WRONG_FIELD_TERMINATORS =          "42000";
	public static final String ER_BLOBS_AND_NO_TERMINATED =          "42000";
	public static final String ER_CANT_REMOVE_ALL_FIELDS =           "42000";
	public static final String ER_CANT_DROP_FIELD_OR_KEY =           "42000";
	public static final String ER_BLOB_CANT_HAVE_DEFAULT =           "42000";
	public static final String ER_WRONG_DB_NAME =                    "42000";
	public static final String ER_WRONG_TABLE_NAME =                 "42000";
	public static final String ER_TOO_BIG_SELECT =                   "42000";
	public static final String ER_UNKNOWN_PROCEDURE =                "42000";
	public static final String ER_WRONG_PARAMCOUNT_TO_PROCEDURE =    "42000";
	public static final String ER_UNKNOWN_TABLE =                    "42S02";
	public static final String ER_FIELD_SPECIFIED_TWICE =            "42000";
	public static final String ER_UNSUPPORTED_EXTENSION =            "42000";
	public static final String ER_TABLE_MUST_HAVE_COLUMNS =          "42000";
	public static final String ER_UNKNOWN_CHARACTER_SET =            "42000";
	public static final String ER_TOO_BIG_ROWSIZE =                  "42000";
	public static final String ER_WRONG_OUTER_JOIN =                 "42000";
	public static final String ER_NULL_COLUMN_IN_INDEX =             "42000";
	public static final String ER_PASSWORD_ANONYMOUS_USER =          "42000";
	public static final String ER_PASSWORD_NOT_ALLOWED =             "42000";
	public static final String ER_PASSWORD_NO_MATCH =                "42000";
	public static final String ER_WRONG_VALUE_COUNT_ON_ROW =         "21S01";
	/**
	 * "22004" is shared with ER_WARN_NULL_TO_NOTNULL below.
	 */
	public static final String ER_INVALID_USE_OF_NULL =              "22004";
	public static final String ER_REGEXP_ERROR =                     "42000";
	public static final String ER_MIX_OF_GROUP_FUNC_AND_FIELDS =     "42000";
	public static final String ER_NONEXISTING_GRANT =                "42000";
	public static final String ER_TABLEACCESS_DENIED_ERROR =         "42000";
	public static final String ER_COLUMNACCESS_DENIED_ERROR =        "42000";
	public static final String ER_ILLEGAL_GRANT_FOR_TABLE =          "42000";
	public static final String ER_GRANT_WRONG_HOST_OR_USER =         "42000";
	public static final String ER_NO_SUCH_TABLE =                    "42S02";
	public static final String ER_NONEXISTING_TABLE_GRANT =          "42000";
	public static final String ER_NOT_ALLOWED_COMMAND =              "42000";
	public static final String ER_SYNTAX_ERROR =                     "42000";
	public static final String ER_ABORTING_CONNECTION =              "08S01";
	public static final String ER_NET_PACKET_TOO_LARGE =             "08S01";
	public static final String ER_NET_READ_ERROR_FROM_PIPE =         "08S01";
	public static final String ER_NET_FCNTL_ERROR =                  "08S01";
	public static final String ER_NET_PACKETS_OUT_OF_ORDER =         "08S01";
	public static final String ER_NET_UNCOMPRESS_ERROR =             "08S01";
	public static final String ER_NET_READ_ERROR =                   "08S01";
	public static final String ER_NET_READ_INTERRUPTED =             "08S01";
	public static final String ER_NET_ERROR_ON_WRITE =               "08S01";
	public static final String ER_NET_WRITE_INTERRUPTED =            "08S01";
	public static final String ER_TOO_LONG_STRING =                  "42000";
	public static final String ER_TABLE_CANT_HANDLE_BLOB =           "42000";
	public static final String ER_TABLE_CANT_HANDLE_AUTO_INCREMENT = "42000";
	public static final String ER_WRONG_COLUMN_NAME =                "42000";
	public static final String ER_WRONG_KEY_COLUMN =                 "42000";
	public static final String ER_DUP_UNIQUE =                       "23000";
	public static final String ER_BLOB_KEY_WITHOUT_LENGTH =          "42000";
	public static final String ER_PRIMARY_CANT_HAVE_NULL =           "42000";
	public static final String ER_TOO_MANY_ROWS =                    "42000";
	public static final String ER_REQUIRES_PRIMARY_KEY =             "42000";
	public static final String ER_KEY_DOES_NOT_EXITS =               "42000";
	public static final String ER_CHECK_NO_SUCH_TABLE =              "42000";
	public static final String ER_CHECK_NOT_IMPLEMENTED =            "42000";
	/**
	 * "25000" is also held by ER_READ_ONLY_TRANSACTION, while ER_CANT_CHANGE_TX_ISOLATION uses the
	 * different "25001". An equals test for one of these values misses the other, even though both
	 * start with "25".
	 */
	public static final String ER_CANT_DO_THIS_DURING_AN_TRANSACTION ="25000";
	public static final String ER_NEW_ABORTING_CONNECTION =          "08S01";
	public static final String ER_MASTER_NET_READ =                  "08S01";
	public static final String ER_MASTER_NET_WRITE =                 "08S01";
	public static final String ER_TOO_MANY_USER_CONNECTIONS =        "42000";
	public static final String ER_READ_ONLY_TRANSACTION =            "25000";
	public static final String ER_NO_PERMISSION_TO_CREATE_USER =     "42000";
	/**
	 * The only "40001" entry; no other name in the table shares it.
	 */
	public static final String ER_LOCK_DEADLOCK =                    "40001";
	public static final String ER_NO_REFERENCED_ROW =                "23000";
	public static final String ER_ROW_IS_REFERENCED =                "23000";
	public static final String ER_CONNECT_TO_MASTER =                "08S01";
	/**
	 * "21000" is shared with ER_OPERAND_COLUMNS and ER_SUBQUERY_NO_1_ROW. It differs from the
	 * "21S01" of the value-count errors, although both start with "21".
	 */
	public static final String ER_WRONG_NUMBER_OF_COLUMNS_IN_SELECT ="21000";
	public static final String ER_USER_LIMIT_REACHED =               "42000";
	public static final String ER_SPECIFIC_ACCESS_DENIED_ERROR =     "42000";
	public static final String ER_NO_DEFAULT =                       "42000";
	public static final String ER_WRONG_VALUE_FOR_VAR =              "42000";
	public static final String ER_WRONG_TYPE_FOR_VAR =               "42000";
	public static final String ER_CANT_USE_OPTION_HERE =             "42000";
	public static final String ER_NOT_SUPPORTED_YET =                "42000";
	public static final String ER_WRONG_FK_DEF =                     "42000";
	public static final String ER_OPERAND_COLUMNS =                  "21000";
	public static final String ER_SUBQUERY_NO_1_ROW =                "21000";
	public static final String ER_ILLEGAL_REFERENCE =                "42S22";
	public static final String ER_DERIVED_MUST_HAVE_ALIAS =          "42000";
	/**
	 * "01000" recurs in ER_WARN_TOO_FEW_RECORDS, ER_WARN_TOO_MANY_RECORDS, WARN_DATA_TRUNCATED,
	 * ER_SP_UNINIT_VAR and ER_SIGNAL_WARN.
	 */
	public static final String ER_SELECT_REDUCED =                   "01000";
	public static final String ER_TABLENAME_NOT_ALLOWED_HERE =       "42000";
	public static final String ER_NOT_SUPPORTED_AUTH_MODE =          "08004";
	public static final String ER_SPATIAL_CANT_HAVE_NULL =           "42000";
	public static final String ER_COLLATION_CHARSET_MISMATCH =       "42000";
	public static final String ER_WARN_TOO_FEW_RECORDS =             "01000";
	public static final String ER_WARN_TOO_MANY_RECORDS =            "01000";
	public static final String ER_WARN_NULL_TO_NOTNULL =             "22004";
	public static final String ER_WARN_DATA_OUT_OF_RANGE =           "22003";
	/**
	 * Unlike its neighbours this name lacks the ER_ prefix, so any lookup that selects fields by
	 * names starting with "ER_" skips it.
	 */
	public static final String WARN_DATA_TRUNCATED =                 "01000";
	public static final String ER_WRONG_NAME_FOR_INDEX =             "42000";
	public static final String ER_WRONG_NAME_FOR_CATALOG =           "42000";
	public static final String ER_UNKNOWN_STORAGE_ENGINE =           "42000";
	/**
	 * "22007" is used again by ER_ILLEGAL_VALUE_FOR_TYPE.
	 */
	public static final String ER_TRUNCATED_WRONG_VALUE =            "22007";
	public static final String ER_SP_NO_RECURSIVE_CREATE =           "2F003";
	public static final String ER_SP_ALREADY_EXISTS =                "42000";
	public static final String ER_SP_DOES_NOT_EXIST =                "42000";
	public static final String ER_SP_LILABEL_MISMATCH =              "42000";
	public static final String ER_SP_LABEL_REDEFINE =                "42000";
	public static final String ER_SP_LABEL_MISMATCH =                "42000";
	public static final String ER_SP_UNINIT_VAR =                    "01000";
	/**
	 * "0A000" also appears for ER_SP_BADSTATEMENT, ER_SP_SUBSELECT_NYI,
	 * ER_STMT_NOT_ALLOWED_IN_SF_OR_TRG and ER_SP_NO_RETSET.
	 */
	public static final String ER_SP_BADSELECT =                     "0A000";
	public static final String ER_SP_BADRETURN =                     "42000";
	public static final String ER_SP_BADSTATEMENT =                  "0A000";
	public static final String ER_UPDATE_LOG_DEPRECATED_IGNORED =    "42000";
	public static final String ER_UPDATE_LOG_DEPRECATED_TRANSLATED = "42000";
	/**
	 * The only "70100" entry in the table.
	 */
	public static final String ER_QUERY_INTERRUPTED =                "70100";
	public static final String ER_SP_WRONG_NO_OF_ARGS =              "42000";
	public static final String ER_SP_COND_MISMATCH =                 "42000";
	public static final String ER_SP_NORETURN =                      "42000";
	public static final String ER_SP_NORETURNEND =                   "2F005";
	public static final String ER_SP_BAD_CURSOR_QUERY =              "42000";
	public static final String ER_SP_BAD_CURSOR_SELECT =             "42000";
	public static final String ER_SP_CURSOR_MISMATCH =               "42000";
	/**
	 * "24000" is shared by this entry and ER_SP_CURSOR_NOT_OPEN on the next line.
	 */
	public static final String ER_SP_CURSOR_ALREADY_OPEN =           "24000";
	public static final String ER_SP_CURSOR_NOT_OPEN =               "24000";
	public static final String ER_SP_UNDECLARED_VAR =                "42000";
	/**
	 * "02000" is also held by ER_SIGNAL_NOT_FOUND.
	 */
	public static final String ER_SP_FETCH_NO_DATA =                 "02000";
	public static final String ER_SP_DUP_PARAM =                     "42000";
	public static final String ER_SP_DUP_VAR =                       "42000";
	public static final String ER_SP_DUP_COND =                      "42000";
	public static final String ER_SP_DUP_CURS =                      "42000";
	public static final String ER_SP_SUBSELECT_NYI =                 "0A000";
	public static final String ER_STMT_NOT_ALLOWED_IN_SF_OR_TRG =    "0A000";
	public static final String ER_SP_VARCOND_AFTER_CURSHNDLR =       "42000";
	public static final String ER_SP_CURSOR_AFTER_HANDLER =          "42000";
	public static final String ER_SP_CASE_NOT_FOUND =                "20000";
	public static final String ER_DIVISION_BY_ZERO =                 "22012";
	public static final String ER_ILLEGAL_VALUE_FOR_TYPE =           "22007";
	public static final String ER_PROCACCESS_DENIED_ERROR =          "42000";
	/**
	 * The XA entries mix letters and digits, as do "08S01" and "HY001", so these values must be
	 * handled as strings; Integer.parseInt("XAE04") would throw NumberFormatException.
	 */
	public static final String ER_XAER_NOTA =                        "XAE04";
	public static final String ER_XAER_INVAL =                       "XAE05";
	public static final String ER_XAER_RMFAIL =                      "XAE07";
	public static final String ER_XAER_OUTSIDE =                     "XAE09";
	public static final String ER_XAER_RMERR =                       "XAE03";
	/**
	 * ER_XA_RBROLLBACK, ER_XA_RBTIMEOUT and ER_XA_RBDEADLOCK start with "XA1", while the ER_XAER_
	 * entries start with "XAE", so a prefix test on "XA" matches both groups.
	 */
	public static final String ER_XA_RBROLLBACK =                    "XA100";
	public static final String ER_NONEXISTING_PROC_GRANT =           "42000";
	public static final String ER_DATA_TOO_LONG =                    "22001";
	public static final String ER_SP_BAD_SQLSTATE =                  "42000";
	public static final String ER_CANT_CREATE_USER_WITH_GRANT =      "42000";
	public static final String ER_SP_DUP_HANDLER =                   "42000";
	public static final String ER_SP_NOT_VAR_ARG =                   "42000";
	public static final String ER_SP_NO_RETSET =                     "0A000";
	/**
	 * Geometry creation shares "22003" with ER_WARN_DATA_OUT_OF_RANGE and ER_DATA_OUT_OF_RANGE.
	 */
	public static final String ER_CANT_CREATE_GEOMETRY_OBJECT =      "22003";
	public static final String ER_TOO_BIG_SCALE =                    "42000";
	public static final String ER_TOO_BIG_PRECISION =                "42000";
	public static final String ER_M_BIGGER_THAN_D =                  "42000";
	public static final String ER_TOO_LONG_BODY =                    "42000";
	public static final String ER_TOO_BIG_DISPLAYWIDTH =             "42000";
	public static final String ER_XAER_DUPID =                       "XAE08";
	public static final String ER_DATETIME_FUNCTION_OVERFLOW =       "22008";
	public static final String ER_ROW_IS_REFERENCED_2 =              "23000";
	public static final String ER_NO_REFERENCED_ROW_2 =              "23000";
	public static final String ER_SP_BAD_VAR_SHADOW =                "42000";
	public static final String ER_SP_WRONG_NAME =                    "42000";
	public static final String ER_SP_NO_AGGREGATE =                  "42000";
	public static final String ER_MAX_PREPARED_STMT_COUNT_REACHED =  "42000";
	public static final String ER_NON_GROUPING_FIELD_USED =          "42000";
	public static final String ER_FOREIGN_DUPLICATE_KEY =            "23000";
	public static final String ER_CANT_CHANGE_TX_ISOLATION =         "25001";
	public static final String ER_WRONG_PARAMCOUNT_TO_NATIVE_FCT =   "42000";
	public static final String ER_WRONG_PARAMETERS_TO_NATIVE_FCT =   "42000";
	public static final String ER_WRONG_PARAMETERS_TO_STORED_FCT =   "42000";
	/**
	 * "23000" is held by ER_DUP_KEY, ER_BAD_NULL_ERROR, ER_NON_UNIQ_ERROR, ER_DUP_ENTRY,
	 * ER_DUP_UNIQUE, ER_NO_REFERENCED_ROW, ER_ROW_IS_REFERENCED, their _2 forms,
	 * ER_FOREIGN_DUPLICATE_KEY and this one. A duplicate-key check on "23000" therefore also fires
	 * for null and reference failures.
	 */
	public static final String ER_DUP_ENTRY_WITH_KEY_NAME =          "23000";
	public static final String ER_XA_RBTIMEOUT =                     "XA106";
	public static final String ER_XA_RBDEADLOCK =                    "XA102";
	public static final String ER_FUNC_INEXISTENT_NAME_COLLISION =   "42000";
	public static final String ER_DUP_SIGNAL_SET =                   "42000";
	public static final String ER_SIGNAL_WARN =                      "01000";
	public static final String ER_SIGNAL_NOT_FOUND =                 "02000";
	/**
	 * "HY000" differs from the "HY001" of the memory errors, so code that cares about the whole HY
	 * class must check for both.
	 */
	public static final String ER_SIGNAL_EXCEPTION =                 "HY000";
	public static final String ER_RESIGNAL_WITHOUT_ACTIVE_HANDLER =  "0K000";
	public static final String ER_SPATIAL_MUST_HAVE_GEOM_COL =       "42000";
	public static final String ER_DATA_OUT_OF_RANGE =                "22003";
	/**
	 * Shares "28000" with ER_ACCESS_DENIED_ERROR, so the state alone cannot separate the two.
	 */
	public static final String ER_ACCESS_DENIED_NO_PASSWORD_ERROR =  "28000";
	/**
	 * Last constant inside the Start and End comment markers, which bracket the whole list of
	 * error names.
	 */
	public static final String ER_TRUNCATE_ILLEGAL_FK =              "42000";
/* End: ErrorCodes */
}
