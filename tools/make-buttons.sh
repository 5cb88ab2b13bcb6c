#!/bin/sh
# Writes the placeholder buttons that carry a word: one solid shape each, the word in white on it
# (Debian's imagemagick and fonts-dejavu-core). The other placeholders come from make-art.py.
# usage: sh tools/make-buttons.sh   (from the project root)
set -e
cd "$(dirname "$0")/../src/main/res/mipmap"
FONT=/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf

word() { # name, size, shape, colour, point size, word
  convert -size "$2" xc:none -fill "$4" -draw "$3" -font "$FONT" -fill white -pointsize "$5" \
    -gravity center -annotate +0+0 "$6" -strip "PNG32:$1.png"
}
circle='circle 144,144 144,6'
pill='roundrectangle 2,2 189,93 30,30'

word icon_unconn_bt 288x288 "$circle" '#607D8B' 44 Connect      # blue-grey: not connected
word icon_conn_bt 288x288 "$circle" '#43A047' 36 Disconnect      # green: connected
word icon_menu 192x96 "$pill" '#37474F' 40 Menu
word icon_back 192x96 "$pill" '#37474F' 40 Back
word icon_close 192x96 "$pill" '#757575' 38 Close
