/*
 * Maps each DICOM command field code to a readable name, held in one shared object. The public
 * constants give the codes. The private constructor fills the inherited values store once, and
 * instance() hands out that single object. Each response code is its request code with bit 0x8000
 * set.
 */
package com.fenvonor.dicomTk.data;

/**
 * <p>Title: CommandFieldValues </p>
 *
 * <p>Description: Provides the coded values and names of the DICOM command field.</p>
 */
public class CommandFieldValues extends CodedValueMap
{
	/**
	 * Request and response codes pair up by adding 0x8000, e.g. C_FIND_RQ 0x0020 gives C_FIND_RSP
	 * 0x8020.
	 */
	public static final int C_STORE_RQ = 0x0001;
	public static final int C_STORE_RSP = 0x8001;
	public static final int C_GET_RQ = 0x0010;
	public static final int C_GET_RSP = 0x8010;
	public static final int C_FIND_RQ = 0x0020;
	public static final int C_FIND_RSP = 0x8020;
	public static final int C_MOVE_RQ = 0x0021;
	public static final int C_MOVE_RSP = 0x8021;
	public static final int C_ECHO_RQ = 0x0030;
	public static final int C_ECHO_RSP = 0x8030;
	public static final int N_EVENT_REPORT_RQ = 0x0100;
	public static final int N_EVENT_REPORT_RSP = 0x8100;
	public static final int N_GET_RQ = 0x0110;
	public static final int N_GET_RSP = 0x8110;
	public static final int N_SET_RQ = 0x0120;
	public static final int N_SET_RSP = 0x8120;
	public static final int N_ACTION_RQ = 0x0130;
	public static final int N_ACTION_RSP = 0x8130;
	public static final int N_CREATE_RQ = 0x0140;
	public static final int N_CREATE_RSP = 0x8140;
	public static final int N_DELETE_RQ = 0x0150;
	public static final int N_DELETE_RSP = 0x8150;
	/**
	 * C-Cancel has only a request code here; no response constant is defined for it.
	 */
	public static final int C_CANCEL_RQ = 0x0FFF;

	/**
	 * Holds the shared instance; it stays null until instance() is first called.
	 */
	private static CommandFieldValues _instance = null;

	/**
	 * Private, so instance() is the only way to obtain the map.
	 */
	private CommandFieldValues()
	{
		super();
		// Each put registers one constant with its display name in the values store inherited from
		// CodedValueMap.
		this.values.put(C_STORE_RQ, "C-Store-RQ");
		this.values.put(C_STORE_RSP, "C-Store-RSP");
		this.values.put(C_GET_RQ, "C-Get-RQ");
		this.values.put(C_GET_RSP, "C-Get-RSP");
		this.values.put(C_FIND_RQ, "C-Find-RQ");
		this.values.put(C_FIND_RSP, "C-Find-RSP");
		this.values.put(C_MOVE_RQ, "C-Move-RQ");
		this.values.put(C_MOVE_RSP, "C-Move-RSP");
		this.values.put(C_ECHO_RQ, "C-Echo-RQ");
		this.values.put(C_ECHO_RSP, "C-Echo-RSP");
		this.values.put(N_EVENT_REPORT_RQ, "N-Event-Report-RQ");
		this.values.put(N_EVENT_REPORT_RSP, "N-Event-Report-RSP");
		this.values.put(N_GET_RQ, "N-Get-RQ");
		this.values.put(N_GET_RSP, "N-Get-RSP");
		this.values.put(N_SET_RQ, "N-Set-RQ");
		this.values.put(N_SET_RSP, "N-Set-RSP");
		this.values.put(N_ACTION_RQ, "N-Action-RQ");
		this.values.put(N_ACTION_RSP, "N-Action-RSP");
		this.values.put(N_CREATE_RQ, "N-Create-RQ");
		this.values.put(N_CREATE_RSP, "N-Create-RSP");
		this.values.put(N_DELETE_RQ, "N-Delete-RQ");
		this.values.put(N_DELETE_RSP, "N-Delete-RSP");
		this.values.put(C_CANCEL_RQ, "C-Cancel-RQ");
	}

	public static CommandFieldValues instance()
	{
		// The object is built on the first call, and every later call returns that same object.
		if (_instance == null)
		{
			_instance = new CommandFieldValues();
		}

		return _instance;
	}
}
