/*
 * Declares only constants: one version string and a run of five-character SQLSTATE codes. Each is
 * a compile-time String constant and, as interface fields are, implicitly public, static and
 * final. Nothing here computes or checks a code. A caller reads a field by qualified name, or
 * unqualified after implementing the interface, and can match it against the value from
 * SQLException.getSQLState() with equals. Because compile-time constants are inlined into the
 * classes that use them, a changed value here takes effect in those classes only after they are
 * recompiled.
 */
package com.fenvonor.jiveX.tools.database.dbms.mysql;

/**
 * <ja>MySQL のバージョンと SQLSTATE コードの定数</ja>
 * <en>MySQL version and SQLSTATE code constants.</en>
 */
public interface SqlStateCodes {

	/**
	 * A plain string rather than a parsed number, so compare it with equals. Ordering it with
	 * compareTo is lexical and would put "5.10.0" before "5.5.15".
	 */
	static final String mysqlVersion = "5.5.15";

	/**
	 * Each name joins the code value with a running suffix that goes from 2 here up to 219 on the
	 * last field, so names stay unique while values repeat, as 23000 does here and on several
	 * later lines. The first two characters of an SQLSTATE are its class and the last three its
	 * subclass. Class 23 is integrity constraint violation, so a test for the whole class can use
	 * startsWith("23").
	 */
	static final String sqlState23000_2 = "23000";
	/**
	 * Holds the same value as the next field, and both resolve to one interned literal, so ==
	 * between them holds. A string returned by a driver must still be compared with equals.
	 */
	static final String sqlStateHY001_3 = "HY001";
	static final String sqlStateHY001_4 = "HY001";
	/**
	 * Class 08 is connection exception, and 08004 and 08S01 both fall in it. A check for any
	 * connection failure can test the "08" prefix instead of listing every 08S01 field.
	 */
	static final String sqlState08004_5 = "08004";
	static final String sqlState08S01_6 = "08S01";
	static final String sqlState08S01_7 = "08S01";
	/**
	 * 42000 is the generic subclass of class 42, syntax error or access rule violation. It is by
	 * far the most repeated value here, so matching it alone cannot tell which of those fields a
	 * failure came from.
	 */
	static final String sqlState42000_8 = "42000";
	/**
	 * Class 28 is invalid authorization specification, and the same value appears again near the
	 * end of the list.
	 */
	static final String sqlState28000_9 = "28000";
	/**
	 * Class 3D is invalid catalog name; this is its only field.
	 */
	static final String sqlState3D000_10 = "3D000";
	static final String sqlState08S01_11 = "08S01";
	static final String sqlState23000_12 = "23000";
	static final String sqlState42000_13 = "42000";
	/**
	 * The 42S01, 42S02, 42S12, 42S21 and 42S22 codes keep class 42 but use subclasses starting
	 * with S, which the standard leaves to implementations. They match a "42" prefix test as well
	 * as exact checks.
	 */
	static final String sqlState42S01_14 = "42S01";
	static final String sqlState42S02_15 = "42S02";
	static final String sqlState23000_16 = "23000";
	static final String sqlState08S01_17 = "08S01";
	static final String sqlState42S22_18 = "42S22";
	static final String sqlState42000_19 = "42000";
	static final String sqlState42000_20 = "42000";
	static final String sqlState42000_21 = "42000";
	/**
	 * 21S01 sits in class 21, cardinality violation, as do the 21000 fields further down.
	 */
	static final String sqlState21S01_22 = "21S01";
	static final String sqlState42000_23 = "42000";
	static final String sqlState42S21_24 = "42S21";
	static final String sqlState42000_25 = "42000";
	static final String sqlState23000_26 = "23000";
	static final String sqlState42000_27 = "42000";
	static final String sqlState42000_28 = "42000";
	static final String sqlState42000_29 = "42000";
	static final String sqlState42000_30 = "42000";
	static final String sqlState42000_31 = "42000";
	static final String sqlState42000_32 = "42000";
	static final String sqlState42000_33 = "42000";
	static final String sqlState42000_34 = "42000";
	static final String sqlState42000_35 = "42000";
	static final String sqlState42000_36 = "42000";
	static final String sqlState42000_37 = "42000";
	static final String sqlState42000_38 = "42000";
	static final String sqlState42000_39 = "42000";
	static final String sqlState08S01_40 = "08S01";
	static final String sqlState08S01_41 = "08S01";
	static final String sqlState42S12_42 = "42S12";
	static final String sqlState42000_43 = "42000";
	static final String sqlState42000_44 = "42000";
	static final String sqlState42000_45 = "42000";
	static final String sqlState42000_46 = "42000";
	static final String sqlState42000_47 = "42000";
	static final String sqlState42000_48 = "42000";
	static final String sqlState42000_49 = "42000";
	static final String sqlState42000_50 = "42000";
	static final String sqlState42000_51 = "42000";
	static final String sqlState42000_52 = "42000";
	static final String sqlState42S02_53 = "42S02";
	static final String sqlState42000_54 = "42000";
	static final String sqlState42000_55 = "42000";
	static final String sqlState42000_56 = "42000";
	static final String sqlState42000_57 = "42000";
	static final String sqlState42000_58 = "42000";
	static final String sqlState42000_59 = "42000";
	static final String sqlState42000_60 = "42000";
	static final String sqlState42000_61 = "42000";
	static final String sqlState42000_62 = "42000";
	static final String sqlState42000_63 = "42000";
	static final String sqlState21S01_64 = "21S01";
	/**
	 * Class 22 is data exception, and 22001, 22003, 22007, 22008 and 22012 below share it.
	 */
	static final String sqlState22004_65 = "22004";
	static final String sqlState42000_66 = "42000";
	static final String sqlState42000_67 = "42000";
	static final String sqlState42000_68 = "42000";
	static final String sqlState42000_69 = "42000";
	static final String sqlState42000_70 = "42000";
	static final String sqlState42000_71 = "42000";
	static final String sqlState42000_72 = "42000";
	static final String sqlState42S02_73 = "42S02";
	static final String sqlState42000_74 = "42000";
	static final String sqlState42000_75 = "42000";
	static final String sqlState42000_76 = "42000";
	static final String sqlState08S01_77 = "08S01";
	static final String sqlState08S01_78 = "08S01";
	static final String sqlState08S01_79 = "08S01";
	static final String sqlState08S01_80 = "08S01";
	static final String sqlState08S01_81 = "08S01";
	static final String sqlState08S01_82 = "08S01";
	static final String sqlState08S01_83 = "08S01";
	static final String sqlState08S01_84 = "08S01";
	static final String sqlState08S01_85 = "08S01";
	static final String sqlState08S01_86 = "08S01";
	static final String sqlState42000_87 = "42000";
	static final String sqlState42000_88 = "42000";
	static final String sqlState42000_89 = "42000";
	static final String sqlState42000_90 = "42000";
	static final String sqlState42000_91 = "42000";
	static final String sqlState23000_92 = "23000";
	static final String sqlState42000_93 = "42000";
	static final String sqlState42000_94 = "42000";
	static final String sqlState42000_95 = "42000";
	static final String sqlState42000_96 = "42000";
	static final String sqlState42000_97 = "42000";
	static final String sqlState42000_98 = "42000";
	static final String sqlState42000_99 = "42000";
	/**
	 * Class 25 is invalid transaction state, and the later 25001 belongs to it too.
	 */
	static final String sqlState25000_100 = "25000";
	static final String sqlState08S01_101 = "08S01";
	static final String sqlState08S01_102 = "08S01";
	static final String sqlState08S01_103 = "08S01";
	static final String sqlState42000_104 = "42000";
	static final String sqlState25000_105 = "25000";
	static final String sqlState42000_106 = "42000";
	/**
	 * Class 40 is transaction rollback, and 40001 is the only code of that class in this list.
	 */
	static final String sqlState40001_107 = "40001";
	static final String sqlState23000_108 = "23000";
	static final String sqlState23000_109 = "23000";
	static final String sqlState08S01_110 = "08S01";
	static final String sqlState21000_111 = "21000";
	static final String sqlState42000_112 = "42000";
	static final String sqlState42000_113 = "42000";
	static final String sqlState42000_114 = "42000";
	static final String sqlState42000_115 = "42000";
	static final String sqlState42000_116 = "42000";
	static final String sqlState42000_117 = "42000";
	static final String sqlState42000_118 = "42000";
	static final String sqlState42000_119 = "42000";
	static final String sqlState21000_120 = "21000";
	static final String sqlState21000_121 = "21000";
	static final String sqlState42S22_122 = "42S22";
	static final String sqlState42000_123 = "42000";
	/**
	 * Class 01 marks a warning, not an error, so code that treats every listed value as a failure
	 * has to exclude the 01 codes.
	 */
	static final String sqlState01000_124 = "01000";
	static final String sqlState42000_125 = "42000";
	static final String sqlState08004_126 = "08004";
	static final String sqlState42000_127 = "42000";
	static final String sqlState42000_128 = "42000";
	static final String sqlState01000_129 = "01000";
	static final String sqlState01000_130 = "01000";
	static final String sqlState22004_131 = "22004";
	static final String sqlState22003_132 = "22003";
	static final String sqlState01000_133 = "01000";
	static final String sqlState42000_134 = "42000";
	static final String sqlState42000_135 = "42000";
	static final String sqlState42000_136 = "42000";
	static final String sqlState22007_137 = "22007";
	static final String sqlState2F003_138 = "2F003";
	static final String sqlState42000_139 = "42000";
	static final String sqlState42000_140 = "42000";
	static final String sqlState42000_141 = "42000";
	static final String sqlState42000_142 = "42000";
	static final String sqlState42000_143 = "42000";
	static final String sqlState01000_144 = "01000";
	/**
	 * Class 0A is feature not supported. Its class holds a letter in second place, so a class test
	 * must compare the two characters as text, not parse them as a number.
	 */
	static final String sqlState0A000_145 = "0A000";
	static final String sqlState42000_146 = "42000";
	static final String sqlState0A000_147 = "0A000";
	static final String sqlState42000_148 = "42000";
	static final String sqlState42000_149 = "42000";
	static final String sqlState70100_150 = "70100";
	static final String sqlState42000_151 = "42000";
	static final String sqlState42000_152 = "42000";
	static final String sqlState42000_153 = "42000";
	/**
	 * Class 2F is SQL routine exception, shared with 2F003 above.
	 */
	static final String sqlState2F005_154 = "2F005";
	static final String sqlState42000_155 = "42000";
	static final String sqlState42000_156 = "42000";
	static final String sqlState42000_157 = "42000";
	/**
	 * Class 24 is invalid cursor state, and the next field repeats the value.
	 */
	static final String sqlState24000_158 = "24000";
	static final String sqlState24000_159 = "24000";
	static final String sqlState42000_160 = "42000";
	/**
	 * Class 02 means no data, and 02000 appears once more near the end of the list.
	 */
	static final String sqlState02000_161 = "02000";
	static final String sqlState42000_162 = "42000";
	static final String sqlState42000_163 = "42000";
	static final String sqlState42000_164 = "42000";
	static final String sqlState42000_165 = "42000";
	static final String sqlState0A000_166 = "0A000";
	static final String sqlState0A000_167 = "0A000";
	static final String sqlState42000_168 = "42000";
	static final String sqlState42000_169 = "42000";
	/**
	 * 20000 is the case-not-found code of class 20.
	 */
	static final String sqlState20000_170 = "20000";
	static final String sqlState22012_171 = "22012";
	static final String sqlState22007_172 = "22007";
	static final String sqlState42000_173 = "42000";
	/**
	 * The XA-prefixed values sit outside the numeric classes used above. Like every other value
	 * here they are five characters long, so code storing them must not assume a numeric form.
	 */
	static final String sqlStateXAE04_174 = "XAE04";
	static final String sqlStateXAE05_175 = "XAE05";
	static final String sqlStateXAE07_176 = "XAE07";
	static final String sqlStateXAE09_177 = "XAE09";
	static final String sqlStateXAE03_178 = "XAE03";
	static final String sqlStateXA100_179 = "XA100";
	static final String sqlState42000_180 = "42000";
	static final String sqlState22001_181 = "22001";
	static final String sqlState42000_182 = "42000";
	static final String sqlState42000_183 = "42000";
	static final String sqlState42000_184 = "42000";
	static final String sqlState42000_185 = "42000";
	static final String sqlState0A000_186 = "0A000";
	static final String sqlState22003_187 = "22003";
	static final String sqlState42000_188 = "42000";
	static final String sqlState42000_189 = "42000";
	static final String sqlState42000_190 = "42000";
	static final String sqlState42000_191 = "42000";
	static final String sqlState42000_192 = "42000";
	static final String sqlStateXAE08_193 = "XAE08";
	static final String sqlState22008_194 = "22008";
	static final String sqlState23000_195 = "23000";
	static final String sqlState23000_196 = "23000";
	static final String sqlState42000_197 = "42000";
	static final String sqlState42000_198 = "42000";
	static final String sqlState42000_199 = "42000";
	static final String sqlState42000_200 = "42000";
	static final String sqlState42000_201 = "42000";
	static final String sqlState23000_202 = "23000";
	static final String sqlState25001_203 = "25001";
	static final String sqlState42000_204 = "42000";
	static final String sqlState42000_205 = "42000";
	static final String sqlState42000_206 = "42000";
	static final String sqlState23000_207 = "23000";
	static final String sqlStateXA106_208 = "XA106";
	static final String sqlStateXA102_209 = "XA102";
	static final String sqlState42000_210 = "42000";
	static final String sqlState42000_211 = "42000";
	static final String sqlState01000_212 = "01000";
	static final String sqlState02000_213 = "02000";
	/**
	 * HY is the call-level interface class and HY000 its general error; HY001 appears twice at the
	 * start of the list.
	 */
	static final String sqlStateHY000_214 = "HY000";
	static final String sqlState0K000_215 = "0K000";
	static final String sqlState42000_216 = "42000";
	static final String sqlState22003_217 = "22003";
	static final String sqlState28000_218 = "28000";
	/**
	 * The last constant, carrying suffix 219. A code added after it keeps names unique only if its
	 * suffix continues the run.
	 */
	static final String sqlState42000_219 = "42000";

}
