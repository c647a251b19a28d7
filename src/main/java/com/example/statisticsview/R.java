package com.example.statisticsview;

public final class R {
    public static final class attr {
        public static final int dataLineEndColor=0x7f0100ed;
        public static final int dataLineStartColor=0x7f0100ec;
        public static final int fill=0x7f010101;
        public static final int fillAlpha=0x7f0100f0;
        public static final int fillColor=0x7f0100ee;
        public static final int graphViewPaddingBottom=0x7f0100dd;
        public static final int graphViewPaddingLeft=0x7f0100de;
        public static final int graphViewPaddingRight=0x7f0100df;
        public static final int graphViewPaddingTop=0x7f0100dc;
        public static final int limit=0x7f010102;
        public static final int lineSize=0x7f010100;
        public static final int radius=0x7f0100f5;
        public static final int xHighlightScale=0x7f0100e4;
        public static final int xLineColor=0x7f0100e5;
        public static final int xLineSize=0x7f0100e7;
        public static final int xMax=0x7f0100f3;
        public static final int xMin=0x7f0100f4;
        public static final int xScaleDivisionCount=0x7f0100e3;
        public static final int xScaleIconRadius=0x7f0100e1;
        public static final int xScaleTextColor=0x7f0100e2;
        public static final int xScaleTextMarginTop=0x7f0100eb;
        public static final int xScaleTextSize=0x7f0100e0;
        public static final int xScaleTitleColor=0x7f0100e8;
        public static final int yDivisionLineColor=0x7f0100e6;
        public static final int yDivisionLineSize=0x7f0100ff;
        public static final int yLineColor=0x7f0100e9;
        public static final int yMax=0x7f0100f1;
        public static final int yMin=0x7f0100f2;
        public static final int yPortionCount=0x7f0100f6;
        public static final int yScaleProportion=0x7f0100f7;
        public static final int yScaleTextAlignParentLeft=0x7f0100f9;
        public static final int yScaleTextAlignParentRight=0x7f0100f8;
        public static final int yScaleTextColor=0x7f0100ea;
        public static final int yScaleTextDisplayable=0x7f0100fa;
        public static final int yScaleTextMarginBottom=0x7f0100fd;
        public static final int yScaleTextMarginLeft=0x7f0100fe;
        public static final int yScaleTextMarginRight=0x7f0100fb;
        public static final int yScaleTextMarginTop=0x7f0100fc;
        public static final int yScaleTextSize=0x7f0100ef;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200f5;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0018;
        public static final int activity_vertical_margin=0x7f0a0068;
    }
    public static final class string {
        public static final int action_settings=0x7f0801e1;
        public static final int app_name=0x7f080032;
        public static final int hello_world=0x7f0801f1;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b000c;
        public static final int AppTheme=0x7f0b00a8;
    }
    public static final class id {
        public static final int action_settings=0x7f0f0247;
    }
    public static final class menu {
        public static final int main=0x7f100001;
    }
    public static final class styleable {
        /** Attributes that can be used with a GraphView.
         */
        public static final int[] GraphView={
            0x7f0100dc, 0x7f0100dd, 0x7f0100de, 0x7f0100df, 
            0x7f0100e0, 0x7f0100e1, 0x7f0100e2, 0x7f0100e3, 
            0x7f0100e4, 0x7f0100e5, 0x7f0100e6, 0x7f0100e7, 
            0x7f0100e8, 0x7f0100e9, 0x7f0100ea, 0x7f0100eb, 
            0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef, 
            0x7f0100f0, 0x7f0100f1, 0x7f0100f2, 0x7f0100f3, 
            0x7f0100f4, 0x7f0100f5, 0x7f0100f6, 0x7f0100f7, 
            0x7f0100f8, 0x7f0100f9, 0x7f0100fa, 0x7f0100fb, 
            0x7f0100fc, 0x7f0100fd, 0x7f0100fe, 0x7f0100ff, 
            0x7f010100, 0x7f010101, 0x7f010102
        };
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#dataLineEndColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_dataLineEndColor=17;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#dataLineStartColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_dataLineStartColor=16;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#fill}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_fill=37;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#fillAlpha}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_fillAlpha=20;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#fillColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_fillColor=18;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#graphViewPaddingBottom}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_graphViewPaddingBottom=1;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#graphViewPaddingLeft}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_graphViewPaddingLeft=2;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#graphViewPaddingRight}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_graphViewPaddingRight=3;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#graphViewPaddingTop}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_graphViewPaddingTop=0;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#limit}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_limit=38;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#lineSize}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_lineSize=36;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#radius}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_radius=25;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xHighlightScale}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xHighlightScale=8;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xLineColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xLineColor=9;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xLineSize}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xLineSize=11;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xMax}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xMax=23;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xMin}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xMin=24;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xScaleDivisionCount}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xScaleDivisionCount=7;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xScaleIconRadius}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xScaleIconRadius=5;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xScaleTextColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xScaleTextColor=6;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xScaleTextMarginTop}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xScaleTextMarginTop=15;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xScaleTextSize}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xScaleTextSize=4;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#xScaleTitleColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_xScaleTitleColor=12;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yDivisionLineColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yDivisionLineColor=10;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yDivisionLineSize}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yDivisionLineSize=35;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yLineColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yLineColor=13;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yMax}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yMax=21;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yMin}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yMin=22;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yPortionCount}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yPortionCount=26;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yScaleProportion}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yScaleProportion=27;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yScaleTextAlignParentLeft}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yScaleTextAlignParentLeft=29;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yScaleTextAlignParentRight}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yScaleTextAlignParentRight=28;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yScaleTextColor}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yScaleTextColor=14;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yScaleTextDisplayable}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yScaleTextDisplayable=30;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yScaleTextMarginBottom}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yScaleTextMarginBottom=33;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yScaleTextMarginLeft}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yScaleTextMarginLeft=34;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yScaleTextMarginRight}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yScaleTextMarginRight=31;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yScaleTextMarginTop}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yScaleTextMarginTop=32;
        /**
          <p>This symbol is the offset where the {@link com.example.statisticsview.R.attr#yScaleTextSize}
          attribute's value can be found in the {@link #GraphView} array.
        */
        public static final int GraphView_yScaleTextSize=19;
    };
}
