#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied: each AAR whole under $1/aar/<name>
# (res and manifest for build/aapt.sh), its classes.jar and libs/*.jar into $1/classes (main)
# or $1/test-classes (test scope), where javac, kotlinc and surefire find them.
set -euo pipefail
out=${1:-target}
for scope in main test; do
    dest=$out/classes; [ $scope = test ] && dest=$out/test-classes
    mkdir -p "$dest"
    for aar in "$out"/aar-files/$scope/*.aar; do
        [ -e "$aar" ] || continue
        dir=$out/aar/$scope/$(basename "$aar" .aar)
        [ -e "$dir/.done" ] && continue
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] || continue
            unzip -qo "$jar" -d "$dest" -x 'META-INF/*' || [ $? -eq 11 ]
        done
        touch "$dir/.done"
    done
done
