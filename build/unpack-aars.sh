#!/bin/sh
# Unpacks the classes of each AAR (and its libs/*.jar) under $1: androidx.test's into the test classes $3, the rest into the app's classes $2.
set -e
find "$1" -name '*.aar' | while read -r aar; do
	case "$aar" in */androidx/*) out="$3";; *) out="$2";; esac
	tmp=$(mktemp -d)
	unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || [ -f "$tmp/classes.jar" ]
	for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
		[ -f "$jar" ] && { unzip -qo "$jar" -d "$out" -x "META-INF/*" || [ $? -eq 11 ]; }
	done
	rm -rf "$tmp"
done
