/*
 * Command-line front end that reads or edits one key of an INI file through IniFile. The
 * constructor turns the arguments into cmd, fileName, section, key and value, throwing
 * IllegalArgumentException for a wrong count, a missing file or an unknown command. execCMD then
 * runs the chosen command, and any exception there prints its stack trace and exits with status 1.
 * Each command opens the file uncached, so a write reads and rewrites the whole file.
 */
package com.fenvonor.iniFileTool.io;

import java.io.File;

public class IniFileTool
{
	private static final int CMD_SYNTAX = 1;
	private static final int CMD_GET = 2;
	private static final int CMD_SET = 3;
	private static final int CMD_APPEND = 4;
	private static final int CMD_REMOVE = 5;
	private static final String SYNTAX_ERROR = "Syntax Error";
    private static final String VALUE_CANT_BE_NULL = "value can not be null";
	/**
	 * Stays CMD_SYNTAX only for an empty argument list, in which case the other fields remain
	 * null.
	 */
	private int cmd = CMD_SYNTAX;
	private String fileName;
	private String section;
	private String key;
	private String value = null;

	IniFileTool(String args[])
	{
		if (args.length == 0)
		{
			this.cmd = CMD_SYNTAX;
			return;
		}
		// Runs before args[1] to args[3] are read, so one to three arguments give a syntax error
		// rather than the usage text.
		hanldeTooFewArguments(args);

		this.fileName = args[0];
		if (!new File(this.fileName).exists()) throw new IllegalArgumentException("File not found:"+this.fileName);

		if (args[1].equalsIgnoreCase("get"))
		{
			handleGet(args);
		}
		else if (args[1].equalsIgnoreCase("set"))
		{
			handleSet(args);
		}
		else if (args[1].equalsIgnoreCase("append"))
		{
			handleAppend(args);
		}
		else if (args[1].equalsIgnoreCase("remove"))
		{
			handleRemove(args);
		}
		else
		{
			throw new IllegalArgumentException("Syntax Error: unknown command '" +args[1]+ "'");
		}
		// Read after the command handler, so an argument-count error from the handler is thrown
		// first.
		this.section = args[2];
		this.key = args[3];
	}

	private void handleRemove(String[] args)
	{
		this.cmd = CMD_REMOVE;
		if (args.length != 5)
		{
			throw new IllegalArgumentException(SYNTAX_ERROR);
		}
		this.value = args[4];
	}

	private void handleAppend(String args[])
	{
		this.cmd = CMD_APPEND;
		if (args.length != 5)
		{
			throw new IllegalArgumentException(SYNTAX_ERROR);
		}
		this.value = args[4];
	}

	private void handleSet(String args[])
	{
		this.cmd = CMD_SET;
		if (args.length != 5)
		{
			throw new IllegalArgumentException(SYNTAX_ERROR);
		}
		this.value = args[4];
	}

	private void handleGet(String args[])
	{
		this.cmd = CMD_GET;
		// get takes four or five arguments; the optional fifth becomes the default, and without it
		// the default is null, which println shows as "null".
		if (args.length > 5)
		{
			throw new IllegalArgumentException(SYNTAX_ERROR);
		}
		if (args.length > 4)
		{
			this.value = args[4];
		}
	}

	private void hanldeTooFewArguments(String args[])
	{
		if (args.length < 4) {
            throw new IllegalArgumentException(SYNTAX_ERROR);
        }
	}

	void execCMD()
	{
		try
		{
			switch (this.cmd)
			{
			case CMD_SYNTAX:
				cmdSyntax();
				break;

			case CMD_GET:
				cmdGet();
				break;

			case CMD_SET:
				cmdSet();
				break;

			case CMD_APPEND:
				cmdAppend();
				break;

			case CMD_REMOVE:
				cmdRemove();
				break;

			default:
				throw new IllegalArgumentException("unknown command '" +this.cmd+ "'");
			}
		}	
		catch (Exception e)
		{
			e.printStackTrace();
			exitSystem();
		}
	}

	public void cmdSet()
	{
		IniFile iniFile = new IniFile(this.fileName,false);
		// A value equal to IniFile.DELETE_VALUE makes setSetting remove the key instead of writing
		// it.
		if (this.value == null) throw new IllegalArgumentException(VALUE_CANT_BE_NULL);
		iniFile.setSetting(this.section, this.key, this.value);
	}

	public void cmdAppend()
	{
		IniFile iniFile = new IniFile(this.fileName,false);
		if (this.value == null) throw new IllegalArgumentException(VALUE_CANT_BE_NULL);
		// A null default marks the key as absent, since a found value is never null.
		String current = iniFile.getSetting(this.section, this.key, null);
		if (current == null) 
		{
			iniFile.setSetting(this.section, this.key, this.value);
		}
		else if (current.indexOf(this.value)==-1)
		{
			// Concatenates with no separator, and only when value is not already a substring:
			// "a;b" plus ";c" gives "a;b;c", while appending "b" leaves it unchanged.
			iniFile.setSetting(this.section, this.key, current + this.value);
		}
	}

	public void cmdRemove()
	{
		IniFile iniFile = new IniFile(this.fileName,false);
		if (this.value == null) throw new IllegalArgumentException(VALUE_CANT_BE_NULL);
		String current = iniFile.getSetting(this.section, this.key, null);
		if ((current != null) && (current.indexOf(this.value)!=-1))
		{
			// remove the value from current string
			int pos = current.indexOf(this.value); 
			// Only the first occurrence is cut out: "a;b;c" with value ";b" gives pos 1, so "a" +
			// ";c" = "a;c".
			String newCurrent = current.substring(0,pos) + current.substring(pos + this.value.length()); 
			iniFile.setSetting(this.section, this.key, newCurrent);
		}
	}

	public void cmdGet()
	{
		IniFile iniFile = new IniFile(this.fileName,false);
		System.out.println(iniFile.getSetting(this.section, this.key, this.value));
	}

	public void cmdSyntax()
	{
		System.out.println( "Syntax:" +
				"\n\tIniFileTool FILENAME get    SECTION KEY [DefaultValue]" +
				"\n\tIniFileTool FILENAME append SECTION KEY Value" +
				"\n\tIniFileTool FILENAME remove SECTION KEY Value" +
				"\n\tIniFileTool FILENAME set    SECTION KEY VALUE" );
	}

	public static void main(String[] args) 
	{
		IniFileTool iniFileTool = new IniFileTool(args);
		iniFileTool.execCMD();
	}

	void exitSystem()
	{
		System.exit(1);
	}
}
