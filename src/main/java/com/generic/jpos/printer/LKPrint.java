package com.generic.jpos.printer;

import com.generic.jpos.command.ESCPOSConst;

/**
 * General JavaPOS Printer Interface
 *  
 */

public interface LKPrint extends ESCPOSConst{

	
}
