/*
 * Holds one shared, lazily created instance that owns a list of level descriptors. iniciaNiveles
 * must be called before niveles is read, since the list stays null until then. Each call rebuilds
 * the list: 150 DTOnivel entries, made of the same 50 levels added once for each of groups 0, 1
 * and 2.
 */
package util;

import android.content.Context;

import dto.DTOnivel;

import java.util.ArrayList;

public class NivelSingle {
	// Array - Niveles 
	public ArrayList<DTOnivel> niveles;
	// Vble privada - context
	private Context ctx;
	// Vble privada - instance
	private static NivelSingle instance;
	
    /**
     * Protected rather than private, so subclasses or classes in this package can still construct
     * it directly.
     */
    protected NivelSingle(Context context) {
        this.ctx = context;
    }
    
    /**
     * Only the context from the first call is kept; later calls return the existing instance and
     * ignore their argument.
     */
    public static NivelSingle getInstance(Context context) {        
        if(instance == null)
            instance = new NivelSingle(context);
                return instance;
    }
		
	/**
	 * Replaces any previous list, so a second call discards entries that callers may still hold.
	 */
	public void iniciaNiveles() {
		
		niveles = new ArrayList<DTOnivel>();
		int grupo = -1;
		
		// Los mismos 50 niveles se repiten para cada uno de los 3 grupos
		for (int i = 0; i < 3; i++) {
			
			// The list is ordered by group, then by level. Level n of group g sits at index g*50 +
			// n - 1; for example, level 10 of group 2 is at index 109.
			grupo = i;
			
			// Unused numeric arguments are written as -1 throughout the table; only levels 10, 20,
			// 30, 40, 47, 48 and 50 pass false as the fifth argument.
			niveles.add(new DTOnivel(1,1,-1,-1,true,-1,grupo));
			niveles.add(new DTOnivel(2,1,-1,-1,true,-1,grupo));
			niveles.add(new DTOnivel(3,3,-1,-1,true,-1,grupo));
			niveles.add(new DTOnivel(4,3,-1,5,true,-1,grupo));
			niveles.add(new DTOnivel(5,3,-1,10,true,-1,grupo));
			niveles.add(new DTOnivel(6,3,-1,15,true,-1,grupo));
			niveles.add(new DTOnivel(7,3,-1,15,true,-1,grupo));
			niveles.add(new DTOnivel(8,2,-1,5,true,-1,grupo));
			niveles.add(new DTOnivel(9,2,-1,5,true,-1,grupo));
			niveles.add(new DTOnivel(10,2,-1,10,false,-1,grupo));
			niveles.add(new DTOnivel(11,2,-1,10,true,-1,grupo));
			niveles.add(new DTOnivel(12,1,-1,5,true,-1,grupo));
			niveles.add(new DTOnivel(13,1,-1,5,true,-1,grupo));
			niveles.add(new DTOnivel(14,1,-1,5,true,-1,grupo));
			niveles.add(new DTOnivel(15,3,5,-1,true,-1,grupo));
			niveles.add(new DTOnivel(16,3,10,-1,true,-1,grupo));
			niveles.add(new DTOnivel(17,3,15,-1,true,-1,grupo));
			niveles.add(new DTOnivel(18,2,5,-1,true,-1,grupo));
			niveles.add(new DTOnivel(19,2,10,-1,true,-1,grupo));
			niveles.add(new DTOnivel(20,2,10,-1,false,-1,grupo));
			niveles.add(new DTOnivel(21,1,5,-1,true,-1,grupo));
			niveles.add(new DTOnivel(22,1,5,-1,true,-1,grupo));
			niveles.add(new DTOnivel(23,1,5,-1,true,-1,grupo));
			niveles.add(new DTOnivel(24,3,15,15,true,-1,grupo));
			niveles.add(new DTOnivel(25,1,-1,5,true,-1,grupo));
			
			// From level 26 on, the sixth argument starts taking positive values on some levels,
			// while every earlier level passes -1 there.
			niveles.add(new DTOnivel(26,2,-1,10,true,4,grupo));
			niveles.add(new DTOnivel(27,2,-1,-1,true,-1,grupo));
			niveles.add(new DTOnivel(28,2,-1,-1,true,4,grupo));
			niveles.add(new DTOnivel(29,1,-1,-1,true,2,grupo));
			niveles.add(new DTOnivel(30,3,-1,10,false,6,grupo));
			niveles.add(new DTOnivel(31,3,-1,15,true,7,grupo));
			niveles.add(new DTOnivel(32,3,-1,15,true,8,grupo));

			niveles.add(new DTOnivel(33,2,-1,5,true,-1,grupo));
			niveles.add(new DTOnivel(34,2,-1,10,true,-1,grupo));
			niveles.add(new DTOnivel(35,2,-1,10,true,-1,grupo));
			niveles.add(new DTOnivel(36,1,-1,5,true,2,grupo));
			niveles.add(new DTOnivel(37,1,-1,5,true,3,grupo));
			niveles.add(new DTOnivel(38,1,-1,5,true,-1,grupo));
			niveles.add(new DTOnivel(39,2,5,10,true,-1,grupo));
			niveles.add(new DTOnivel(40,2,-1,10,false,-1,grupo));
			niveles.add(new DTOnivel(41,3,10,10,true,6,grupo));

			// Levels 42 to 50 set both the third and fourth arguments on every entry.
			niveles.add(new DTOnivel(42,3,15,15,true,7,grupo));
			niveles.add(new DTOnivel(43,3,15,15,true,8,grupo));
			niveles.add(new DTOnivel(44,2,10,10,true,3,grupo));
			niveles.add(new DTOnivel(45,2,10,10,true,4,grupo));
			niveles.add(new DTOnivel(46,2,10,10,true,5,grupo));
			niveles.add(new DTOnivel(47,1,5,5,false,3,grupo));
			niveles.add(new DTOnivel(48,2,10,10,false,5,grupo));
			niveles.add(new DTOnivel(49,3,15,15,true,7,grupo));
			niveles.add(new DTOnivel(50,3,15,15,false,8,grupo));
			
		}		
		
	}
	
}
