package com.fenvonor.jiveX.general.message;

/**
 * This message is sent to the PoolServer to signal that the system memory is almost empty<br>
 * and a MemoryManagerElement shall retrieve 1 object from its memory depot (e.g. softReference) and<br>
 * either forward to the next cascading MemoryManagerElement or disconnect it to give the garbage <br>
 * collector a chance to free that memory.<br>
 * 
 * This message is sent by the LessMemorySystem utility to the PoolServer, the PoolServer checks<br>
 * if there are any poolClients registered on that server and if so, it forwards them this message.<br>
 * The PoolClients (i.e. the associated ThreadPool, having a LessMemory element) will then process <br>
 * the received LessMemoryMessage and pass it along to the first MemoryManagerElement.<br> 
 */

public class LessMemoryMessage implements JiveMessage
{
}
