/*
 * Builds a portrait home screen as a vertically scrolling column of SquareLayout tiles, all sized
 * from the given ScreenWidth. The constructor does all the work: it fills one vertical
 * LinearLayout with rows top to bottom and then adds that column as the ScrollView's only child.
 * The quiz rows come first, and their number depends on MyGlobal.pack_list and MyGlobal.cate_icon.
 * The rows after them are fixed. Lifting a finger anywhere in the scroll view resets the alpha of
 * the "rlSquare" views through MyFunc.
 */
package metro;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import controlvariable.MyGlobal;

import others.MyFunc;

public class Layout_Portrait extends ScrollView {

	/**
	 * Holds this layout so the anonymous touch listener below can pass it to ResetAlpha, because
	 * inside the listener `this` means the listener.
	 */
	Layout_Portrait me;
	
	public Layout_Portrait(Context context, int ScreenWidth)
	{
		super(context);
		
		// Hides the scroll bar and the fading edges so the tiles show no scroll decoration.
		setVerticalScrollBarEnabled(false);
		setFadingEdgeLength(0);
	
	me = this;
	
	OnTouchListener  touchListener = new OnTouchListener() 
	{
	    @Override
	    public boolean onTouch(View v, MotionEvent event) 
	    {
	    	// Only ACTION_UP triggers the reset, so tile alpha is restored once the finger lifts,
	    	// whether the gesture was a tap or a scroll.
	    	if (event.getAction() == MotionEvent.ACTION_UP)
	    		new MyFunc(context).ResetAlpha(me, "rlSquare");
	    	
			// Returning false leaves the event unconsumed, so the ScrollView still scrolls and
			// flings normally.
			return false;
	    }
	 };
	 setOnTouchListener(touchListener);
		
	
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));
        
        linearLayout.setOrientation(LinearLayout.VERTICAL);
      
        // The number of packs decides how many per-pack quiz tiles are built in the branch below.
        int cate_number=MyGlobal.pack_list.length;
        
        // The top row is a full-width tile one quarter of the screen width tall.
        SquareLayout r0 = new SquareLayout(context,SquareLayout.DAILYTEST,ScreenWidth,ScreenWidth/4);
        LinearLayout.LayoutParams r0param = new LinearLayout.LayoutParams(ScreenWidth,ScreenWidth/4);
        linearLayout.addView(r0, r0param);
        
        // When this cate_icon check passes, one quiz tile is built per pack. Otherwise a single
        // generic DOQUIZ tile is paired with FLASHCARD.
        if(MyGlobal.cate_icon.length>20&&MyGlobal.cate_icon[21]!=0)
        {
        // Each pass builds one row of two half-width squares, for packs i and i+1 (1-based), with
        // ids DOQUIZ+i and DOQUIZ+i+1. For example, with 3 packs the rows are (DOQUIZ+1, DOQUIZ+2)
        // and then (DOQUIZ+3, FLASHCARD).
        for(int i=1;i<=cate_number;i=i+2)
        {
        	LinearLayout ll_row1 = new LinearLayout(context);
            ll_row1.setOrientation(LinearLayout.HORIZONTAL);
        
            SquareLayout c0 = new SquareLayout(context,SquareLayout.DOQUIZ+i,ScreenWidth/2,ScreenWidth/2);
            LinearLayout.LayoutParams c0param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/2);
            // The weight lets leftover pixels be shared between the two cells. With ScreenWidth
            // 1081, each half is 540 and the spare pixel is split by weight.
            c0param.weight=1;
            ll_row1.addView(c0, c0param);  
           
            // i equals cate_number only when the pack count is odd. Then the last row has no
            // second pack, and its free cell is filled with FLASHCARD.
            if(i<cate_number)
            {
            	SquareLayout c1 = new SquareLayout(context,SquareLayout.DOQUIZ+1+i,ScreenWidth/2,ScreenWidth/2);
                LinearLayout.LayoutParams c1param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/2);
                c1param.weight=1;
                ll_row1.addView(c1, c1param);
            }
            else
            {
            	SquareLayout c1 = new SquareLayout(context,SquareLayout.FLASHCARD,ScreenWidth/2,ScreenWidth/2);
                LinearLayout.LayoutParams c1param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/2);
                c1param.weight=1;
                ll_row1.addView(c1, c1param);
            }
            
            LinearLayout.LayoutParams lp_r1 = new LinearLayout.LayoutParams(ScreenWidth,ScreenWidth/2);
            linearLayout.addView(ll_row1, lp_r1);
        }
        
        // With an even pack count, including zero, no row had a spare cell, so FLASHCARD gets its
        // own full-width row. With 4 packs the rows are (1,2), (3,4), then FLASHCARD. With 0 packs
        // the loop does not run and only this row appears.
        if(cate_number%2==0)
        {
        SquareLayout r19 = new SquareLayout(context,SquareLayout.FLASHCARD,ScreenWidth,ScreenWidth/2);
        LinearLayout.LayoutParams r19param = new LinearLayout.LayoutParams(ScreenWidth,ScreenWidth/2);
        linearLayout.addView(r19, r19param);
        }
        
    }
        else
        {
        // The fallback row matches the loop's row shape: two half-width squares, here the base
        // DOQUIZ id and FLASHCARD.
        LinearLayout ll_row1 = new LinearLayout(context);
        ll_row1.setOrientation(LinearLayout.HORIZONTAL);
      
        SquareLayout c0 = new SquareLayout(context,SquareLayout.DOQUIZ,ScreenWidth/2,ScreenWidth/2);
        LinearLayout.LayoutParams c0param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/2);
        c0param.weight=1;
        ll_row1.addView(c0, c0param);
            
        SquareLayout c1 = new SquareLayout(context,SquareLayout.FLASHCARD,ScreenWidth/2,ScreenWidth/2);
        LinearLayout.LayoutParams c1param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/2);
        c1param.weight=1;
        ll_row1.addView(c1, c1param);
            
        LinearLayout.LayoutParams lp_r1 = new LinearLayout.LayoutParams(ScreenWidth,ScreenWidth/2);
        linearLayout.addView(ll_row1, lp_r1);
        }
            
        
        
        // From here on, the rows are the same whatever the quiz branch did.
        LinearLayout ll_row2 = new LinearLayout(context);
        ll_row2.setOrientation(LinearLayout.HORIZONTAL);

        SquareLayout c2 = new SquareLayout(context,SquareLayout.STUDY,ScreenWidth/2,ScreenWidth/2);
        LinearLayout.LayoutParams c2param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/2);
        c2param.weight=1;
        ll_row2.addView(c2, c2param);
    
        SquareLayout c3 = new SquareLayout(context,SquareLayout.CHATROOM,ScreenWidth/2,ScreenWidth/2);
        LinearLayout.LayoutParams c3param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/2);
        c3param.weight=1;
        ll_row2.addView(c3, c3param);
            
        
        LinearLayout.LayoutParams lp_r2 = new LinearLayout.LayoutParams(ScreenWidth,ScreenWidth/2);
        linearLayout.addView(ll_row2, lp_r2);
        
        LinearLayout ll_row3 = new LinearLayout(context);
        ll_row3.setOrientation(LinearLayout.HORIZONTAL);

        SquareLayout c4 = new SquareLayout(context,SquareLayout.NOTE,ScreenWidth/2,ScreenWidth/2);
        LinearLayout.LayoutParams c4param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/2);
        c4param.weight=1;
        ll_row3.addView(c4, c4param);
        
        
        // The right half of this row is a vertical column holding two rows of quarter-width
        // squares. This makes a 2x2 grid whose total size, half the width square, matches the NOTE
        // tile beside it.
        LinearLayout ll_c5 = new LinearLayout(context);
        ll_c5.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout ll_row31 = new LinearLayout(context);
        ll_row31.setOrientation(LinearLayout.HORIZONTAL);
        
        // The quarter tiles have no weight, so each keeps exactly ScreenWidth/4. Any pixel lost to
        // integer division is not redistributed.
        SquareLayout c31 = new SquareLayout(context,SquareLayout.PROFILE,ScreenWidth/4,ScreenWidth/4);
        LinearLayout.LayoutParams c310param = new LinearLayout.LayoutParams(ScreenWidth/4,ScreenWidth/4);
        ll_row31.addView(c31, c310param);
        
        SquareLayout c32 = new SquareLayout(context,SquareLayout.STATISTICS,ScreenWidth/4,ScreenWidth/4);
        LinearLayout.LayoutParams c320param = new LinearLayout.LayoutParams(ScreenWidth/4,ScreenWidth/4);
        ll_row31.addView(c32, c320param);
        
        LinearLayout.LayoutParams lp_row3 = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/4);
        ll_c5.addView(ll_row31,lp_row3);
        
        
        LinearLayout ll_row32 = new LinearLayout(context);
        ll_row32.setOrientation(LinearLayout.HORIZONTAL);
        
        SquareLayout c33 = new SquareLayout(context,SquareLayout.HIGHSCORE,ScreenWidth/4,ScreenWidth/4);
        LinearLayout.LayoutParams c330param = new LinearLayout.LayoutParams(ScreenWidth/4,ScreenWidth/4);
        ll_row32.addView(c33, c330param);
       
        SquareLayout c34 = new SquareLayout(context,SquareLayout.SETTING,ScreenWidth/4,ScreenWidth/4);
        LinearLayout.LayoutParams c340param = new LinearLayout.LayoutParams(ScreenWidth/4,ScreenWidth/4);
        ll_row32.addView(c34, c340param);
        
        
        LinearLayout.LayoutParams lp_row5 = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/4);
        ll_c5.addView(ll_row32,lp_row5);
        
        LinearLayout.LayoutParams c5param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/2);
        ll_row3.addView(ll_c5, c5param);
        
        LinearLayout.LayoutParams lp_r3 = new LinearLayout.LayoutParams(ScreenWidth,ScreenWidth/2);
        linearLayout.addView(ll_row3, lp_r3);
        
        
        LinearLayout ll_row4 = new LinearLayout(context);
        ll_row4.setOrientation(LinearLayout.HORIZONTAL);

        // These two rows use half-width, quarter-height cells, so each row is half as tall as the
        // square rows above.
        SquareLayout c6 = new SquareLayout(context,SquareLayout.CARDSPAGE,ScreenWidth/2,ScreenWidth/4);
        LinearLayout.LayoutParams c6param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/4);
        c6param.weight=1;
        ll_row4.addView(c6, c6param);
    
        SquareLayout c7 = new SquareLayout(context,SquareLayout.FEATURE3,ScreenWidth/2,ScreenWidth/4);
        LinearLayout.LayoutParams c7param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/4);
        c7param.weight=1;
        ll_row4.addView(c7, c7param);
    
        LinearLayout.LayoutParams lp_r4 = new LinearLayout.LayoutParams(ScreenWidth,ScreenWidth/4);
        linearLayout.addView(ll_row4, lp_r4);
        
        LinearLayout ll_row5 = new LinearLayout(context);
        ll_row5.setOrientation(LinearLayout.HORIZONTAL);

        SquareLayout c8 = new SquareLayout(context,SquareLayout.FEATURE4,ScreenWidth/2,ScreenWidth/4);
        LinearLayout.LayoutParams c8param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/4);
        c8param.weight=1;
        ll_row5.addView(c8, c8param);
    
        SquareLayout c9 = new SquareLayout(context,SquareLayout.NEWS,ScreenWidth/2,ScreenWidth/4);
        LinearLayout.LayoutParams c9param = new LinearLayout.LayoutParams(ScreenWidth/2,ScreenWidth/4);
        c9param.weight=1;
        ll_row5.addView(c9, c9param);
    
        LinearLayout.LayoutParams lp_r5 = new LinearLayout.LayoutParams(ScreenWidth,ScreenWidth/4);
        linearLayout.addView(ll_row5, lp_r5);

        // The last row is a full-width tile one quarter of the screen width tall, mirroring the
        // top row.
        SquareLayout r13 = new SquareLayout(context,SquareLayout.QUIZWORLD,ScreenWidth,ScreenWidth/4);
        LinearLayout.LayoutParams r13param = new LinearLayout.LayoutParams(ScreenWidth,ScreenWidth/4);
        linearLayout.addView(r13, r13param);
        
        // FrameLayout parameters are used because ScrollView is a FrameLayout. The content height
        // is fixed at twice the screen width, whatever the number of rows built above.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ScreenWidth,ScreenWidth*2);
      
        addView(linearLayout,param);
	}


	
}
