#!/bin/sh
# Starts the app as a user does: the clip server stand-in on a loopback port, then MicroEmulator's
# window running playerMidlet at 640x360. The phone's requests to http://clips.example/ go to the
# stand-in through http.proxyHost/http.proxyPort; its videos folder is file:///c/videos/ in the
# emulator's file system (~/.microemulator/filesystem/c/videos/), created here.
set -e
cd "$(dirname "$0")"
PORT=${CLIP_PORT:-8765}
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="target/classes:$(cat target/classpath.txt)"
mkdir -p "$HOME/.microemulator/filesystem/c/videos"
java -cp "$CP" ClipServer "$PORT" stubs/data &
SERVER=$!
trap 'kill $SERVER' EXIT
trap 'exit 130' INT TERM
java -cp "$CP" -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -Dfileconn.dir.videos=file:///c/videos/ \
	org.microemu.app.Main --logCallLocation false --resizableDevice 640 360 \
	--impl org.microemu.cldc.file.FileSystem --appclassloader system --propertiesjad VideoPlayer.jad playerMidlet
