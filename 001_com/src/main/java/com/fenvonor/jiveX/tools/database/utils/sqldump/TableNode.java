/*
 * Node of the table dependency graph used for dump ordering: foreignKeyTables holds the names of
 * referenced tables, and resolveParents turns them into links to those nodes and adds this node to
 * each parent's children.
 */
package com.fenvonor.jiveX.tools.database.utils.sqldump;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TableNode
{

	private String name;
	/**
	 * Kept free of duplicates by addForeignKeyTable, though the setter can replace it with any
	 * list.
	 */
	private List<String> foreignKeyTables = new ArrayList<String>();
	private List<TableNode> parents;
	private List<TableNode> children = new ArrayList<TableNode>();

	public TableNode()
	{
		parents = new ArrayList<TableNode>();
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public List<String> getForeignKeyTables()
	{
		return foreignKeyTables;
	}

	public void setForeignKeyTables(List<String> foreignKeyTables)
	{
		this.foreignKeyTables = foreignKeyTables;
	}

	public void addForeignKeyTable(String foreignKeyTableName)
	{
		if (!foreignKeyTables.contains(foreignKeyTableName))
		{
			foreignKeyTables.add(foreignKeyTableName);
		}
	}

	/**
	 * Prints the name and referenced names with a trailing newline, which puts one table on each
	 * line in logged lists.
	 */
	@Override
	public String toString()
	{
		return ("(" + this.name + "->" + this.foreignKeyTables + ")\n");
	}

	public List<TableNode> getParents()
	{
		return parents;
	}

	/**
	 * Must run after every node is in the map, and only once, because each call appends to parents
	 * and to the parents' children again.
	 */
	public void resolveParents(Map<String, TableNode> tableList)
	{
		TableNode parentTable;
		for (String parentTableName : foreignKeyTables)
		{
			parentTable = tableList.get(parentTableName);
			this.parents.add(parentTable);
			// add the child also to each parent table
			parentTable.addChild(this);
		}
	}

	public void addChild(TableNode child)
	{
		this.children.add(child);
	}

	public List<TableNode> getChildren()
	{
		return this.children;
	}

}
